/*
 * File creation and calendar-day comparison helpers.
 */
package com.belnotra.sysdk.utils

import java.io.File
import java.util.Calendar

object FileUtils {
    /**
     * 目录或文件不存在时创建
     */
    @JvmStatic
    fun createFile(dir: String, name: String): File {
        // mkdirs and createNewFile leave existing items unchanged, so repeated calls return the
        // same file.
        File(dir).mkdirs()
        return File(dir, name).apply { createNewFile() }
    }

    /**
     * 两个秒级时间戳是否在本地日历的同一天
     */
    @JvmStatic
    fun isSameDay(seconds1: Long, seconds2: Long): Boolean {
        val day = { seconds: Long ->
            Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
                .let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
        }
        return day(seconds1) == day(seconds2)
    }
}
