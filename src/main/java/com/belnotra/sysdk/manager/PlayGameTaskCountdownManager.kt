package com.belnotra.sysdk.manager

import android.os.Environment
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.utils.FileUtils
import com.belnotra.sysdk.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

/**
 * 游戏时长任务倒计时管理
 */
object PlayGameTaskCountdownManager {
    /**
     * 每1000毫秒计时1次
     */
    private const val CYCLE_TIME = 1000L

    /**
     * 已经游戏的时长
     */
    internal var mPlayGameTime: Int = 0

    /**
     * 上次保存时间
     */
    private var mLastSaveTime: Long = 0

    /**
     * 活动信息
     */
    internal val mActivityInfo: UserInfo.ActivityInfo? by lazy { activityInfoInitializer() }


    /**
     * The file name ends with APP_ID, so each app keeps its own play-time record.
     */
    private val mSavePath: String =
        ContextProvider.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath + "/mwzs/task/"

    private val mSaveName: String = ".temp_play_task_" + SdkConstants.APP_ID

    private var mFis: FileInputStream? = null
    private var mFos: FileOutputStream? = null

    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null


    fun start() {
        // A second start is ignored while a timer exists; release clears both fields so start can
        // run again.
        if (mTimer != null || mTimerTask != null)
            return
        // Resumes from the number before the first '|' in the file, or 0 if the file is missing or
        // the value doesn't parse.
        mPlayGameTime = getCurrentLocalTime()
        //true 守护线程 当进程结束时 自动销毁 如果false 不会销毁  会一直存在等待子线程返回  后台服务就是启动服务 会一直存在等待子线程处理
        mTimer = Timer(true)
        val task = playGameTimerTask()
        mTimerTask = task
        mTimer?.schedule(task, 0, CYCLE_TIME)
    }

    internal fun postTaskCompleted() {
        Network.request {
            showDialog = false
            showErrorToast = false
            onCodeSuccess {

            }

            onError {

            }
            request(ContextProvider.context, AppRetrofitClient.api.activitySuccessNotify(
                activityId = mActivityInfo?.id.toString(),
                user = UserHelper.userInfo?.username.toString(),
            ))
        }

    }

    /**
     * 保存游戏时长
     */
    internal fun savePlayTime() {
        try {
            if (mFos == null) {
                val file = FileUtils.createFile(mSavePath, mSaveName)
                LogUtils.i("PlayGameTaskCountdownManager:" + file.path)
                mFos = FileOutputStream(file)
            }

            // The day check runs before writing, so on a new day the time is zeroed and that save
            // is skipped.
            if (mActivityInfo?.shouldResetTimeInDifferentDay == true && !isSameDay()) {
                //如果不在同一天，需要时间清零
                mPlayGameTime = 0
                return
            }

            mLastSaveTime = System.currentTimeMillis() / 1000
            // Each save appends a record "time|seconds&" to the open stream, for example
            // "12|3456&".
            val data = "$mPlayGameTime|${mLastSaveTime}&"
            LogUtils.i("PlayGameTaskCountdownManager:write data $data")

            mFos?.write(data.toByteArray())
            mFos?.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isSameDay(): Boolean {
        try {
            // mFis is shared with getCurrentLocalTime and readBytes reads to the end, so later
            // calls see only records appended since the last read.
            if (mFis == null) {
                val file = File(mSavePath + mSaveName)
                mFis = FileInputStream(file)
            }
            mFis?.let {
                val data = it.readBytes().toString(Charsets.UTF_8)
                LogUtils.d("PlayGameTaskCountdownManager:isSameDay：$data")
                var lastData = ""
                // Trailing '&' characters are dropped, so the last split element is the newest
                // record. If that leaves nothing, indexing throws, and the catch returns true, so
                // no reset.
                for (index in data.length - 1 downTo 0) {
                    if (data[index] != '&') {
                        lastData = data.substring(0, index + 1)
                        break
                    }
                }
                val dataArray = lastData.split("&")
                val content = dataArray[dataArray.size - 1]
                val contentArray = content.split("|")
                val lastSaveTime = contentArray[1]
                if (lastSaveTime.isNotEmpty() == true) {
                    // mLastSaveTime still holds the previous save's seconds, or 0 before the first
                    // save in this process.
                    return FileUtils.isSameDay(mLastSaveTime, lastSaveTime.toLong())
                }
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun getCurrentLocalTime(): Int {
        try {
            if (mFis == null) {
                val file = File(mSavePath + mSaveName)
                mFis = FileInputStream(file)
            }
            mFis?.let {
                val data = it.readBytes().toString(Charsets.UTF_8)
                LogUtils.d("PlayGameTaskCountdownManager:isSameDay：$data")
                return data.split("|")[0].toIntOrNull() ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Falls back to 60 when there is no activity info or sample_duration is null.
     */
    internal fun getTimeLimit(): Float = mActivityInfo?.sample_duration ?: 60f

    @JvmStatic
    fun release() {
        mTimer?.cancel()
        mTimer = null
        mTimerTask = null
        mFis?.close()
        mFos?.close()
    }
}
