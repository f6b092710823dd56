package com.belnotra.sysdk.http

/**
 * 服务端统一返回，code 为 SUCCESS_CODE 时成功
 */
data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?) {
    /**
     * This is the body's code, not the HTTP status, so an HTTP 200 reply can still fail.
     */
    companion object {
        const val SUCCESS_CODE = 200
    }
}
