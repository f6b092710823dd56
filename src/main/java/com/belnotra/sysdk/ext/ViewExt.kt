/*
 * Visibility helpers that never use GONE, so hidden views keep their layout space.
 */
package com.belnotra.sysdk.ext

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * false 时为 INVISIBLE，保留占位
 */
fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
