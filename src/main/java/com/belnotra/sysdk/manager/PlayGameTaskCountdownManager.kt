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
        // Resumes from the number before the '|' of the last record in the file, or 0 if the file is
        // missing or the value doesn't parse.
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

            // The day check runs before writing, so on a new day the time is zeroed and saved.
            if (mActivityInfo?.shouldResetTimeInDifferentDay == true && !isSameDay()) {
                //如果不在同一天，需要时间清零
                mPlayGameTime = 0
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

    /**
     * Compares the last save, from this run or the file's last record, with now; with no earlier
     * save it counts as the same day.
     */
    private fun isSameDay(): Boolean =
        mLastSaveTime == 0L || FileUtils.isSameDay(mLastSaveTime, System.currentTimeMillis() / 1000)

    private fun getCurrentLocalTime(): Int {
        try {
            if (mFis == null) {
                val file = File(mSavePath + mSaveName)
                mFis = FileInputStream(file)
            }
            mFis?.let {
                val data = it.readBytes().toString(Charsets.UTF_8)
                LogUtils.d("PlayGameTaskCountdownManager:getCurrentLocalTime：$data")
                val contentArray = data.split("&").lastOrNull { it.isNotEmpty() }?.split("|") ?: return 0
                mLastSaveTime = contentArray.getOrNull(1)?.toLongOrNull() ?: 0
                return contentArray[0].toIntOrNull() ?: 0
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

    /**
     * 登录用户的游戏时长任务
     */
    private fun activityInfoInitializer(): UserInfo.ActivityInfo? = UserHelper.userInfo?.activity

    /**
     * Counts one second a run and saves it; sample_duration is in minutes and mPlayGameTime in
     * seconds. At the limit the task is posted once, and the timer stops.
     */
    private fun playGameTimerTask() = object : TimerTask() {
        override fun run() {
            val limit = getTimeLimit() * 60
            val reached = mPlayGameTime >= limit
            if (!reached) mPlayGameTime++
            savePlayTime()
            if (mPlayGameTime >= limit) {
                if (!reached) postTaskCompleted()
                mTimer?.cancel()
            }
        }
    }

    @JvmStatic
    fun release() {
        mTimer?.cancel()
        mTimer = null
        mTimerTask = null
        mFis?.close()
        mFos?.close()
        mFis = null
        mFos = null
    }
}
