/*
 * Tests MWSDK as a host game sees it. ExampleGameActivity starts the SDK with an app id and key,
 * and every answer arrives in YFYSDK's results list as a string such as "onResult 53 init
 * success". answer runs one call and waits for the next string, so most checks compare that text,
 * and dialog looks up SDK dialogs on the game activity. reset clears the init flag, the logged-in
 * user and the host's record before each test, because these live in singletons.
 */
package com.belnotra.sysdk

import android.view.View
import com.belnotra.server.SdkServer
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.manager.PlayGameTaskCountdownManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.google.gson.Gson
import com.selvabex.example.ExampleGame.await
import com.selvabex.example.ExampleGame.gameIntent
import com.selvabex.example.ExampleGameActivity
import com.selvabex.sdk.MWSDK
import com.selvabex.sdk.PayParams
import com.selvabex.sdk.UserExtraData
import com.selvabex.sdk.YFYSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MWSDKTest {
    private val host = YFYSDK.getInstance()
    private val sdk = MWSDK.getInstance()
    private val server = SdkServer("10086", "key", activity = mapOf("id" to 7, "sample_duration" to 60)).start()
    private lateinit var game: ActivityController<ExampleGameActivity>

    @Before
    fun reset() {
        AppRetrofitClient.baseUrl = server.url
        MWSDK.initResult = false
        UserHelper.logout()
        host.activityCallback = null
        host.results.clear()
    }

    @After
    fun stop() = server.stop()

    private fun startGame(appId: String = "10086") {
        game = Robolectric.buildActivity(ExampleGameActivity::class.java, gameIntent(appId, "key")).setup()
        // An empty app id produces no answer, so waiting for one would only time out.
        if (appId.isNotEmpty()) await { host.results.isNotEmpty() }
    }

    private fun answer(call: () -> Unit): String {
        val before = host.results.size
        call()
        // Waits for a new string, so an earlier answer cannot satisfy the wait.
        await { host.results.size > before }
        return host.results.last()
    }

    private fun dialog(tag: String) = game.get().fragmentManager.findFragmentByTag(tag) as BaseDialog?

    @Test
    fun initReports53AndAnEmptyParameterStopsSetup() {
        startGame("")
        // With an empty app id, setup stops before the host callback is set.
        assertNull(host.activityCallback)
        assertTrue(host.results.isEmpty())
        startGame()
        assertEquals(listOf("onResult 53 init success"), host.results)
    }

    @Test
    fun loginHandsTheUserJsonOnceAfterInit() {
        // Logging in before init answers code 5 at once.
        assertEquals("onResult 5 SDK未初始化", answer(sdk::login))
        startGame()
        // The answer is the user JSON after a fixed prefix. The server creates one user, whose
        // activity id is 7.
        val user = Gson().fromJson(answer(sdk::login).removePrefix("onLoginResult "), UserInfo::class.java)
        assertEquals(server.users.values.single()["uid"], user.uid)
        assertEquals(7, user.activity?.id)
        sdk.login()
        // A second login only shows a toast, so no result is awaited.
        assertEquals("请勿重复登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payReportsBillingsAnswer() {
        fun order(extension: String, price: String = "6") =
            PayParams("""{"serverID":1,"roleID":"r1","productID":"p6","origPrice":"$price","extension":"$extension"}""")
        sdk.pay(order("a"))
        // Without a logged-in user, pay gives the host no answer.
        assertTrue(host.results.isEmpty())
        UserHelper.userInfo = UserInfo("1", "mw1")
        // A logged-in user without init gets code 11.
        assertEquals("onResult 11 sdk未初始化", answer { sdk.pay(order("a")) })
        UserHelper.logout()
        startGame()
        answer(sdk::login)
        server.markPaid("paid-1")
        // Only orders marked paid on the server get code 10.
        assertEquals("onResult 10 支付成功", answer { sdk.pay(order("paid-1")) })
        // A price that is not a number is never sent to the server, as the order list below shows.
        sdk.pay(order("bad-price", price = "six"))
        assertEquals("onResult 11 订单未支付", answer { sdk.pay(order("unpaid-2")) })
        assertEquals(listOf("paid-1", "unpaid-2"), server.orders.map { it["extension"] })
        assertEquals("p6", server.orders[0]["productID"])
        // Order fields reach the server as strings, so serverID 1 arrives as "1".
        assertEquals("1", server.orders[0]["serverID"])
    }

    @Test
    fun roleDataReachesTheServerAndLogoutClearsTheUser() {
        startGame()
        answer(sdk::login)
        sdk.submitExtraData(UserExtraData().apply { roleName = "Hero"; roleLevel = "12"; serverID = 3 })
        await { server.roles.isNotEmpty() }
        // The server stores the fields under the names the SDK sends, roleNAME included, together
        // with the logged-in user mw10001.
        assertEquals(listOf("Hero", "12", "3", "mw10001"), server.roles[0].let { listOf(it["roleNAME"], it["roleLevel"], it["serverID"], it["user"]) })
        sdk.logout()
        assertNull(UserHelper.userInfo)
    }

    @Test
    fun backKeyLeadsThroughTheExitDialogToTheFinishedGame() {
        startGame()
        game.get().onBackPressed()
        await { dialog("CommonDialog") != null }
        // Back only opens the exit dialog; the game finishes once the dialog's dismiss button is
        // clicked.
        assertFalse(game.get().isFinishing)
        dialog("CommonDialog")!!.findView<View>("mw_tv_dismiss").performClick()
        assertTrue(game.get().isFinishing)
    }

    @Test
    fun realNameRegisterOpensItsDialog() {
        startGame()
        sdk.realNameRegister()
        await { dialog("VerifyNameDialog") != null }
    }

    @Test
    fun switchAccountReachesTheHost() {
        startGame()
        answer(sdk::login)
        DialogUtils.showAccountDialog(game.get())
        await { dialog("FloatAccountDialog") != null }
        assertEquals("onSwitchAccount", answer { dialog("FloatAccountDialog")!!.findView<View>("mw_tv_switch_account").performClick() })
        assertNull(UserHelper.userInfo)
    }

    @Test
    fun onDestroyReleasesThePlayTimeTask() {
        startGame()
        answer(sdk::login)
        // Waits for the play-time count to start before destroying the game.
        await { PlayGameTaskCountdownManager.mPlayGameTime > 0 }
        game.destroy()
        val counted = PlayGameTaskCountdownManager.mPlayGameTime
        Thread.sleep(2200)
        // No count is added in the 2.2 seconds after destroy, yet the activity info stays set, so
        // release stops counting without clearing that info.
        assertEquals(counted, PlayGameTaskCountdownManager.mPlayGameTime)
        assertNotNull(PlayGameTaskCountdownManager.mActivityInfo)
    }
}
