/*
 * Shows the account-safety dialog. Its controls either open the cancel-account dialog, return to
 * the account dialog, or close this dialog.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils

/**
 * Description: 账户安全 弹框
 */
class FloatAccountSafeDialog: BaseDialog() {

    override fun getLayoutName() = "mw_float_account_safe"

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        // 注销账号
        setClickListener("ll_to_cancel_account") {
            DialogUtils.showCancelAccountDialog(mActivity)
            dismissAllowingStateLoss()
        }

        // 返回
        setClickListener("mw_iv_back") {
            onBackPressed()
        }

        // 关闭弹框
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }

    /**
     * This opens the account dialog before the base back handling runs, so both the back icon and
     * the back key return to the account screen rather than only closing.
     */
    override fun onBackPressed() {
        DialogUtils.showAccountDialog(mActivity)
        super.onBackPressed()
    }
}
