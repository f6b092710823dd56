/*
 * Lazily builds one ApiService for the current base URL and caches it.
 */
package com.belnotra.sysdk.http

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppRetrofitClient {
    /**
     * 服务端地址，取系统属性 belnotra.base_url，改动后重新创建 api
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("belnotra.base_url", "http://127.0.0.1:8866/")
        set(value) {
            field = value
            // Clearing the cache makes the next api read rebuild the service against the new URL.
            service = null
        }

    private var service: ApiService? = null

    /**
     * Callbacks are posted to the main thread, so Network can dismiss dialogs and show toasts
     * directly.
     */
    val api: ApiService
        get() = service ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // 回调切回主线程
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
            .also { service = it }
}
