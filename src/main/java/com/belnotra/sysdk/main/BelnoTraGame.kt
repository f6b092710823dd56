/*
 * Entry point that connects the game to the server. init stores the app id, log switch and
 * application context, then sends the init request. login, pay and role submission each build a
 * Network request whose handlers turn the BaseResponse into the game's callbacks. Pay and role
 * data carry the current username, which becomes the string null when nobody is logged in. Exit
 * and account flows go through CallbackManager.
 */
package com.belnotra.sysdk.main

import android.app.Activity
import android.content.Context
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.callback.ExitGameCallback
import com.belnotra.sysdk.callback.LoginCallback
import com.belnotra.sysdk.callback.PayCallback
import com.belnotra.sysdk.callback.SwitchAccountCallback
import com.belnotra.sysdk.callback.VerifyNameCallback
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.manager.PlayGameTaskCountdownManager
import com.belnotra.sysdk.ui.login.CloseServiceDialog
import com.belnotra.sysdk.ui.user.VerifyNameDialog
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.showCommonDialog
import com.google.gson.Gson
import com.utils.android.library.manager.DevCacheManager
import java.util.UUID

/**
 * SDK 入口
 */
object BelnoTraGame {

    /**
     * 游戏已停止运营时弹出 CloseServiceDialog，并按初始化失败回调
     */
    @JvmStatic
    fun init(activity: Activity, config: BelnoTraConfig, callback: InitCallback) {
        ContextProvider.context = activity.applicationContext
        // login sends this app id, so init must be called first; otherwise login sends the empty
        // default.
        SdkConstants.APP_ID = config.appId
        LogUtils.enable = config.logEnable
        Network.request<InitEntity> {
            // No toast here; init errors go only to callback.onFailed.
            showErrorToast = false
            onCodeSuccess { initEntity ->
                Config.initEntity = initEntity
                // A closed service counts as failure even though the request itself succeeded; the
                // entity has already been stored.
                if (initEntity?.close_service == true) {
                    CloseServiceDialog().show(activity)
                    callback.onFailed("游戏已停止运营")
                } else {
                    callback.onSuccess()
                }
            }
            onError {
                callback.onFailed(it)
            }
            request(activity, AppRetrofitClient.api.init(config.appId, config.clientKey))
        }
    }

    @JvmStatic
    fun registerSwitchAccountCallback(callback: SwitchAccountCallback) {
        CallbackManager.switchAccountCallback = callback
    }

    @JvmStatic
    fun registerExitGameCallback(callback: ExitGameCallback) {
        CallbackManager.exitGameCallback = callback
    }

    @JvmStatic
    fun isLogin() = UserHelper.userInfo != null

    /**
     * 以设备 id 登录，设备 id 首次生成后缓存，之后登录同一账号
     */
    @JvmStatic
    fun login(activity: Activity, callback: LoginCallback) {
        val devCache = DevCacheManager.getInstance(activity)
        // When getCache gives null, a new UUID is generated and cached; otherwise the cached id is
        // reused, so later logins send the same device id.
        val deviceId = devCache.getCache() ?: UUID.randomUUID().toString().also { devCache.cache(it) }
        Network.request<UserInfo> {
            onCodeSuccess { user ->
                val userInfo = user ?: return@onCodeSuccess callback.onLoginCancel()
                UserHelper.userInfo = userInfo
                if (userInfo.activity != null) {
                    // The countdown starts only for users who carry an activity task; onDestroyed
                    // releases it.
                    PlayGameTaskCountdownManager.start()
                }
                callback.onLoginSuccess(userInfo)
            }
            onError {
                callback.onLoginCancel()
            }
            request(activity, AppRetrofitClient.api.login(SdkConstants.APP_ID, deviceId))
        }
    }

    /**
     * 服务端返回已支付才算成功，否则回调失败原因
     */
    @JvmStatic
    fun pay(activity: Activity, params: PayParams, callback: PayCallback) {
        // Dialog and error toast stay on, so a failed payment both shows a toast and calls
        // onPayFail.
        Network.request {
            onCodeSuccess {
                callback.onPaySuccess()
            }
            onError {
                callback.onPayFail(it)
            }
            // withUser flattens params through Gson into string values, so an origPrice of 6 is
            // sent as "6". It also adds a user entry with the current username.
            request(activity, AppRetrofitClient.api.pay(withUser(params)))
        }
    }

    @JvmStatic
    fun submitRoleInfo(context: Context, info: RoleInfo) {
        Network.request {
            // No dialog, no toast and no handlers, so the game learns nothing of the outcome.
            showDialog = false
            showErrorToast = false
            request(context, AppRetrofitClient.api.submitRoleInfo(withUser(info)))
        }
    }

    /**
     * 对象的字段加上当前用户名，作为表单提交
     */
    private fun withUser(data: Any): Map<String, String> =
        Gson().toJsonTree(data).asJsonObject.entrySet().associate { it.key to it.value.asString } +
                ("user" to UserHelper.userInfo?.username.toString())

    /**
     * 确认退出后交给注册的退出回调，未注册时结束进程
     */
    @JvmStatic
    fun exitGame(activity: Activity) {
        showCommonDialog(activity, "温馨提示", "确定要退出游戏吗？", confirmText = "退出游戏") { _, dialog ->
            dialog.dismissAllowingStateLoss()
            // A registered callback takes over the exit; the process is killed only when none is
            // registered.
            CallbackManager.exitGameCallback?.onExitGame() ?: AppUtils.exitGame()
        }
    }

    @JvmStatic
    fun showVerifyNameDialog(activity: Activity, callback: VerifyNameCallback) {
        // The callback is assigned before show because the submit click reads it.
        VerifyNameDialog().apply { this.callback = callback }.show(activity)
    }

    @JvmStatic
    fun onDestroyed(context: Context) {
        // Releases the countdown that login may have started.
        PlayGameTaskCountdownManager.release()
    }

    /**
     * SDK 自身不申请权限，只记录结果
     */
    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Logged only when LogUtils.enable is on, which init sets from the config.
        LogUtils.i("onRequestPermissionsResult $requestCode ${permissions.joinToString()} ${grantResults.joinToString()}")
    }
}
