/*
 * Tests PlayGameTaskCountdownManager, a shared singleton that counts play time for the user's
 * activity. It saves its running total to a file and notifies the server once the limit is
 * reached. Tests seed that file through the manager's private path fields, then start or restart
 * the manager. They compare the count, the last saved record and the server's task notices. stop
 * must release the manager between tests, because its state outlives each test.
 */
package com.belnotra.sysdk

import android.app.Activity
import com.belnotra.server.SdkServer
import com.belnotra.sysdk.callback.LoginCallback
import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.manager.PlayGameTaskCountdownManager
import com.selvabex.example.ExampleGame.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = SdkServer("10086", "key", activity = mapOf("id" to 7, "shouldResetTimeInDifferentDay" to true, "sample_duration" to 0.05)).start()
    private val task get() = PlayGameTaskCountdownManager

    @Before
    fun setUp() {
        AppRetrofitClient.baseUrl = server.url
        ContextProvider.context = activity.applicationContext
        SdkConstants.APP_ID = "10086"
        // Matches the server's activity: id 7, reset on a new day, sample duration 0.05.
        UserHelper.userInfo = UserInfo("1", "mw1", UserInfo.ActivityInfo(7, true, 0.05f))
    }

    @After
    fun stop() {
        task.release()
        server.stop()
    }

    /** The save file, where the manager keeps it. */
    private fun saveFile() = listOf("mSavePath", "mSaveName").map { name ->
        PlayGameTaskCountdownManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(task) as String
    }.let { (path, name) -> File(path + name) }

    /**
     * Records look like "total|epochSeconds&"; this returns the last non-empty one split into
     * total and seconds.
     */
    private fun lastRecord() = saveFile().readText().split("&").lastOrNull { it.isNotEmpty() }?.split("|")

    /** Starts from a save file holding these records, and waits for the first save. */
    private fun startFrom(vararg records: Pair<Int, Long>) {
        saveFile().apply { parentFile!!.mkdirs() }.writeText(records.joinToString("") { "${it.first}|${it.second}&" })
        task.start()
        // Waits until the manager has written a record newer than the last seeded one, proving it
        // has loaded and saved at least once.
        await { (lastRecord()?.get(1)?.toLong() ?: 0) > records.last().second }
    }

    @Test
    fun loginCountsSavesPostsOnceAtTheLimitAndStops() {
        // Removing any earlier save makes the count start from zero.
        saveFile().delete()
        BelnoTraGame.login(activity, object : LoginCallback {
            override fun onLoginSuccess(userInfo: UserInfo) {}

            override fun onLoginCancel() = throw AssertionError("login failed")
        })
        await { server.taskNotices.isNotEmpty() }
        // With sample_duration 0.05 the count stops at 3, and that total is saved.
        assertEquals(3, task.mPlayGameTime)
        assertEquals("3", lastRecord()!![0])
        // After 1.5 seconds the count is unchanged and only one notice was posted. The user is
        // mw10001 because the server numbers its first user 10001.
        Thread.sleep(1500)
        assertEquals(3, task.mPlayGameTime)
        assertEquals(listOf(mapOf("activity_id" to "7", "user" to "mw10001")), server.taskNotices)
    }

    @Test
    fun aRestartResumesFromTheLastSavedTotal() {
        val now = System.currentTimeMillis() / 1000
        // A sample duration of 10 keeps the limit out of reach, so no notice is posted.
        task.mActivityInfo!!.sample_duration = 10f
        startFrom(1 to now - 2, 2 to now - 1)
        // The seeded total of 2 plus one new count gives 3.
        assertEquals(3, lastRecord()!![0].toInt())
        task.release()
        task.start()
        await { task.mPlayGameTime == 4 }
        assertEquals(listOf<Any>(), server.taskNotices)
    }

    @Test
    fun aSaveFromAnEarlierDayRestartsTheCountOnlyWhenTheFlagIsSet() {
        val yesterday = System.currentTimeMillis() / 1000 - 86400
        task.mActivityInfo!!.sample_duration = 10f
        startFrom(50 to yesterday)
        // When the flag is set, a save dated yesterday is discarded, so the count restarts below
        // 50. With the flag cleared the count carries on above 50.
        assertTrue(task.mPlayGameTime < 50)
        task.release()
        task.mActivityInfo!!.shouldResetTimeInDifferentDay = false
        startFrom(50 to yesterday)
        assertTrue(task.mPlayGameTime > 50)
        task.mActivityInfo!!.shouldResetTimeInDifferentDay = true
    }
}
