/*
 * Real-name dialog. On submit it trims both fields, rejects empty input with a toast, then posts
 * them with the current username. The dialog closes only on success, so a failed attempt can be
 * retried in place.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import com.belnotra.sysdk.callback.VerifyNameCallback
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.ui.base.BaseDialog
import com.utils.android.library.utils.ToastUtils

/**
 * Description: 实名认证 弹框
 */
class VerifyNameDialog : BaseDialog() {
    /**
     * Must be assigned before the submit click, or reading this lateinit throws.
     */
    lateinit var callback: VerifyNameCallback

    override fun getLayoutName() = "mw_verify_name"

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        setClickListener("mw_tv_submit") {
            val name = findView<EditText>("mw_et_name").text.toString().trim()
            val idCard = findView<EditText>("mw_et_id_card").text.toString().trim()
            if (name.isEmpty() || idCard.isEmpty()) {
                ToastUtils.show(mActivity, "请输入姓名和身份证号")
                return@setClickListener
            }
            Network.request {
                onCodeSuccess {
                    callback.onSuccess(name, idCard)
                    dismissAllowingStateLoss()
                }
                onError {
                    callback.onFailed()
                }
                // A missing user is sent as the string null.
                request(mActivity, AppRetrofitClient.api.verifyName(UserHelper.userInfo?.username.toString(), name, idCard))
            }
        }
    }
}
