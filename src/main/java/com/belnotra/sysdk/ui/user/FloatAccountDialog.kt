/*
 * Account popup that shows the current username and leads to account safety, account switch or
 * close.
 */
package com.belnotra.sysdk.ui.user

import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * Description: 账户 弹框
 */
class FloatAccountDialog : BaseDialog() {

    override fun getLayoutName() = "mw_float_account"

    override fun initView() {
        // Shows 账号：null when nobody is logged in, because the null is interpolated into the text.
        findView<TextView>("mw_tv_username").text = "账号：${UserHelper.userInfo?.username}"
    }

    override fun initData() {

    }

    override fun initListener() {
        // 账户安全
        setClickListener("mw_tv_account_safe") {
            // Opens the next dialog before dismissing this one.
            FloatAccountSafeDialog().show(mActivity)
            dismissAllowingStateLoss()
        }

        // 切换账号
        setClickListener("mw_tv_switch_account") {
            dismissAllowingStateLoss()
            // Logout comes before the callback, so the game sees no current user when it returns
            // to login.
            UserHelper.logout()
            CallbackManager.getInstance().switchAccountCallback?.onSwitchAccount()
        }

        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }
}
