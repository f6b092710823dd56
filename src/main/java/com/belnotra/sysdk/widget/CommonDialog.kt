/*
 * Two-button confirm dialog filled in from its properties before it is shown.
 */
package com.belnotra.sysdk.widget

import android.text.Html
import android.widget.TextView
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * 通用弹框：标题、内容（支持 html 换行）、取消与确认
 */
class CommonDialog : BaseDialog() {
    var title = ""
    var msg = ""
    var confirmText = "确定"
    /**
     * Must be set before show; showCommonDialog sets it.
     */
    lateinit var confirmListener: (TextView, CommonDialog) -> Unit

    override fun getLayoutName() = "mw_custom_notice"

    override fun initView() {
        findView<TextView>("mw_tv_title").text = title
        findView<TextView>("mw_tv_content").text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
        // The right title view is reused as the cancel button and forced visible.
        findView<TextView>("mw_tv_right_title").apply { text = "取消" }.visible()
        findView<TextView>("mw_tv_dismiss").text = confirmText
    }

    override fun initData() {

    }

    override fun initListener() {
        setClickListener("mw_tv_right_title") {
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_dismiss") {
            // Confirm does not dismiss the dialog; the listener gets the dialog and decides, as
            // exitGame does.
            confirmListener(it as TextView, this)
        }
    }
}
