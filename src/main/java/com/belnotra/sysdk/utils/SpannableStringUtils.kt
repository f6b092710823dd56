/*
 * Fluent builder for text whose appended pieces can be colored.
 */
package com.belnotra.sysdk.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object SpannableStringUtils {
    @JvmStatic
    fun getBuilder(text: CharSequence) = Builder().append(text)

    /**
     * 样式只作用于它之前最后一次 append 的文字
     */
    class Builder {
        private val builder = SpannableStringBuilder()
        private var start = 0

        fun append(text: CharSequence) = apply {
            // start marks where the latest piece begins: after appending ab and then cd, start is
            // 2, so a color applies to cd only.
            start = builder.length
            builder.append(text)
        }

        fun setForegroundColor(color: Int) = apply {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later outside this span.
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun create() = builder
    }
}
