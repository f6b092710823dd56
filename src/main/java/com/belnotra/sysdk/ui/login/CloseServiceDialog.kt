/*
 * Shows a notice that cannot be dismissed, saying the game has stopped operating, with two
 * actions: exit the game or open a companion app. initView changes the shared notice layout's
 * title and button labels. initListener wires both buttons and fills the content text with one
 * colored segment. If the companion app is not installed, a second confirm dialog leads to a
 * download page.
 */
package com.belnotra.sysdk.ui.login

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.SpannableStringUtils
import com.belnotra.sysdk.utils.showCommonDialog
import com.belnotra.sysdk.widget.CommonDialog

class CloseServiceDialog : BaseDialog() {
    override fun getLayoutName(): String {
        return "mw_custom_notice"
    }

    /**
     * Reports the dialog as not cancelable, leaving the two buttons as the way out.
     */
    override fun getCancelAble(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun initView() {
        // The right title view is shown here and serves as the exit button wired in initListener.
        findView<View>("mw_tv_right_title").visible()
        findView<TextView>("mw_tv_content").gravity = Gravity.CENTER
        findView<TextView>("mw_tv_title").text = "温馨提示"
        findView<TextView>("mw_tv_dismiss").text = "前往魔玩助手"
    }

    override fun initListener() {
        setClickListener("mw_tv_right_title") {
            mActivity.finish()
            // The activity is finished first, then the registered exit callback runs; when
            // exitGameCallback is null, AppUtils.exitGame runs instead.
            CallbackManager.getInstance().exitGameCallback?.onExitGame() ?: AppUtils.exitGame()
        }
        setClickListener("mw_tv_dismiss") {
            val mwzsApp = "com.shanling.mwzs"
            if (AppUtils.checkAppInstalled(mActivity, mwzsApp)) {
                val intent = mActivity.packageManager.getLaunchIntentForPackage(mwzsApp)
                // Adds the boolean extra is_from_bt_close_service to the launch intent, which may
                // be null if the package has no launchable activity.
                intent?.putExtra("is_from_bt_close_service", true)
                mActivity.startActivity(intent)
                AppUtils.launchApp(mActivity, mwzsApp)
            } else {
                val msg = "安装魔玩助手APP<br>体验海量精品游戏<br>是否前去下载？"
                // When the app is not installed, a confirm dialog offers to open
                // the repository's box_url in a browser.
                showDownloadMwzsDialog(msg) { _, dialog ->
                    dialog.dismissAllowingStateLoss()
                    AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
                }
            }
        }
        // The message is built from three pieces, and only the middle one, the bracketed button
        // label, is colored with mw_blue.
        findView<TextView>("mw_tv_content").text =
            SpannableStringUtils.getBuilder("相识的时间总是短暂且美好！\n该游戏已停止运营！\n点击下方")
                .append("【前往魔玩助手】")
                .setForegroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        ResourceUtils.getColorId(mActivity, "mw_blue")
                    )
                )
                .append("体验更多精品游戏！")
                .create()
    }

    /**
     * Fixes the title and confirm text. The listener receives the CommonDialog, so it is
     * responsible for dismissing it.
     */
    private fun showDownloadMwzsDialog(msg: String, confirmListener: (TextView, CommonDialog) -> Unit) {
        showCommonDialog(
            mActivity,
            "温馨提示",
            msg,
            confirmText = "下载APP",
            confirmListener = confirmListener
        )
    }
}
