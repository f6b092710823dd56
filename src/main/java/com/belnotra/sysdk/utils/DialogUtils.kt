/*
 * Dialog entry points: the account popup, an account-cancellation confirmation, and
 * showCommonDialog, which fills in a CommonDialog and shows it.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.ui.user.FloatAccountDialog
import com.belnotra.sysdk.widget.CommonDialog

object DialogUtils {
    @JvmStatic
    fun showAccountDialog(activity: Activity) {
        FloatAccountDialog().show(activity)
    }

    /**
     * 注销成功后退出登录，并通过切换账号回调让游戏回到登录
     */
    @JvmStatic
    fun showCancelAccountDialog(activity: Activity) {
        // The <br> works because CommonDialog renders msg as HTML.
        showCommonDialog(activity, "注销账号", "注销后账号数据无法恢复<br>确定要注销吗？", confirmText = "确定注销") { _, dialog ->
            Network.request {
                onCodeSuccess {
                    dialog.dismissAllowingStateLoss()
                    // Logout comes before onSwitchAccount, so the game sees no current user.
                    UserHelper.logout()
                    CallbackManager.getInstance().switchAccountCallback?.onSwitchAccount()
                }
                request(activity, AppRetrofitClient.api.cancelAccount(UserHelper.userInfo?.username.toString()))
            }
        }
    }
}

/**
 * Returns the dialog that was shown, because BaseDialog.show uses apply.
 */
fun showCommonDialog(
    activity: Activity,
    title: String,
    msg: String,
    confirmText: String = "确定",
    confirmListener: (TextView, CommonDialog) -> Unit,
) = CommonDialog().apply {
    this.title = title
    this.msg = msg
    this.confirmText = confirmText
    this.confirmListener = confirmListener
}.show(activity)
