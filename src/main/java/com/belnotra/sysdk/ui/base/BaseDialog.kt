/*
 * Base for the SDK's DialogFragment popups. Subclasses name their layout and view ids as strings,
 * which ResourceUtils resolves in the host package at runtime. The lifecycle order is onAttach
 * (captures the Activity and the cancelable flag), then onCreateDialog, then onCreateView
 * (inflates by name). After that, onViewCreated calls initView, initData and initListener in that
 * order.
 */
package com.belnotra.sysdk.ui.base

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 弹框基类，布局按 getLayoutName() 的名称加载
 */
abstract class BaseDialog : DialogFragment() {
    protected lateinit var mActivity: Activity

    abstract fun getLayoutName(): String

    /**
     * false 时返回键和点击外部不关闭弹框
     */
    open fun getCancelAble() = true

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must be an Activity or this cast throws; mActivity is lateinit, so nothing
        // may use it before attach.
        mActivity = context as Activity
        isCancelable = getCancelAble()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(mActivity) {
        @Deprecated("Deprecated in Java")
        override fun onBackPressed() {
            // Back goes through onBackPressed only when the dialog is cancelable, so subclasses
            // can override what back does.
            if (getCancelAble()) this@BaseDialog.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(ResourceUtils.getLayoutId(mActivity, getLayoutName()), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    /**
     * Valid only while the view exists; before onCreateView or after the view is destroyed, view!!
     * throws.
     */
    fun <T : View> findView(name: String): T = view!!.findViewById(ResourceUtils.getViewId(mActivity, name))

    fun setClickListener(name: String, listener: (View) -> Unit) {
        findView<View>(name).setOnClickListener(listener)
    }

    open fun onBackPressed() {
        dismissAllowingStateLoss()
    }

    fun show(activity: Activity) = apply {
        show(activity.fragmentManager, javaClass.simpleName)
    }
}
