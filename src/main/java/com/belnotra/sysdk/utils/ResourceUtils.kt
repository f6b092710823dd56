/*
 * Looks up resources by name in the context's own package, so SDK layouts and views resolve at
 * runtime.
 */
package com.belnotra.sysdk.utils

import android.content.Context

/**
 * 按名称查找资源 id
 */
object ResourceUtils {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    private fun getId(context: Context, name: String, type: String) =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun getLayoutId(context: Context, name: String) = getId(context, name, "layout")

    @JvmStatic
    fun getViewId(context: Context, name: String) = getId(context, name, "id")

    @JvmStatic
    fun getDrawableId(context: Context, name: String) = getId(context, name, "drawable")

    @JvmStatic
    fun getColorId(context: Context, name: String) = getId(context, name, "color")
}
