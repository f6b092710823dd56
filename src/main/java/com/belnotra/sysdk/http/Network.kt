/*
 * A small DSL over Retrofit. request<T> runs a block on a fresh Request, which sets flags and
 * handlers and then calls request(context, call). showDialog is read when that call is made, so it
 * has to be set before it. A body with code 200 reaches the success handler; every other outcome
 * goes through fail.
 */
package com.belnotra.sysdk.http

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.utils.android.library.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Network {
    fun <T> request(block: Request<T>.() -> Unit) {
        Request<T>().block()
    }

    class Request<T> {
        /**
         * 请求时显示加载框
         */
        var showDialog = true

        /**
         * 失败时 toast 提示
         */
        var showErrorToast = true

        private var success: (T?) -> Unit = {}
        private var error: (String) -> Unit = {}

        fun onCodeSuccess(block: (T?) -> Unit) {
            success = block
        }

        fun onError(block: (String) -> Unit) {
            error = block
        }

        fun request(context: Context, call: Call<BaseResponse<T>>) {
            // The progress dialog needs an Activity, so with any other context, or with showDialog
            // false, none is shown.
            val dialog = if (showDialog && context is Activity) ProgressDialog.show(context, null, "加载中...") else null
            call.enqueue(object : Callback<BaseResponse<T>> {
                override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
                    dialog?.dismiss()
                    val body = response.body()
                    // A non-2xx response has no body, so it falls to fail with the HTTP status;
                    // for example, a 500 gives 请求失败：500.
                    if (body?.code == BaseResponse.SUCCESS_CODE) success(body.data)
                    else fail(context, body?.msg ?: "请求失败：${response.code()}")
                }

                override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
                    dialog?.dismiss()
                    fail(context, t.message ?: "网络异常")
                }
            })
        }

        private fun fail(context: Context, msg: String) {
            // The error handler runs whether or not the toast is shown.
            if (showErrorToast) ToastUtils.show(context, msg)
            error(msg)
        }
    }
}
