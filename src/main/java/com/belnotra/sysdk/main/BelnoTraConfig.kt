/*
 * Immutable settings, built only through create() and Builder. Unset fields default to empty ids,
 * logging on and screen type 2.
 */
package com.belnotra.sysdk.main

class BelnoTraConfig private constructor(
    val appId: String,
    val clientKey: String,
    val logEnable: Boolean,
    /**
     * 1 竖屏，2 横屏
     */
    val screenType: Int,
) {
    class Builder {
        private var appId = ""
        private var clientKey = ""
        private var logEnable = true
        /**
         * The default is 2, which the screenType doc marks as landscape.
         */
        private var screenType = 2

        /**
         * Each setter returns the builder so calls can be chained.
         */
        fun setAppId(appId: String) = apply { this.appId = appId }

        fun setClientKey(clientKey: String) = apply { this.clientKey = clientKey }

        fun setLogEnable(logEnable: Boolean) = apply { this.logEnable = logEnable }

        fun setScreenType(screenType: Int) = apply { this.screenType = screenType }

        fun build() = BelnoTraConfig(appId, clientKey, logEnable, screenType)
    }

    companion object {
        @JvmStatic
        fun create() = Builder()
    }
}
