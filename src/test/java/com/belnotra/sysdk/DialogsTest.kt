/*
 * Tests the SDK's dialogs by opening them through BelnoTraGame or DialogUtils. Each test waits for
 * a fragment by its tag, clicks views looked up by resource name and checks what follows:
 * callbacks recorded in events, toasts, started intents and the local server's user table. The
 * server starts with close_service on, so init is turned away. setUp stores one user for device-1
 * named mw1, matching UserHelper.userInfo, so the real-name and cancel-account calls find that
 * user by name.
 */
package com.belnotra.sysdk

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Process
import android.view.View
import android.widget.EditText
import com.belnotra.server.SdkServer
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.callback.ExitGameCallback
import com.belnotra.sysdk.callback.SwitchAccountCallback
import com.belnotra.sysdk.callback.VerifyNameCallback
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.main.BelnoTraConfig
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.selvabex.example.ExampleGame.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = SdkServer("10086", "key", mapOf("close_service" to true, "box_url" to "https://box.example/download")).start()
    /**
     * Records "exit", "switch" and "failed" in the order the callbacks fire.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        AppRetrofitClient.baseUrl = server.url
        server.users["device-1"] = mutableMapOf("uid" to "1", "username" to "mw1")
        UserHelper.userInfo = UserInfo("1", "mw1")
        BelnoTraGame.registerExitGameCallback(object : ExitGameCallback {
            override fun onExitGame() {
                events += "exit"
            }
        })
        BelnoTraGame.registerSwitchAccountCallback(object : SwitchAccountCallback {
            override fun onSwitchAccount() {
                events += "switch"
            }
        })
    }

    @After
    fun stop() = server.stop()

    private fun shown(tag: String): BaseDialog {
        // Polls until a fragment with this tag exists and is added; the next line then returns it.
        await { (activity.fragmentManager.findFragmentByTag(tag) as BaseDialog?)?.isAdded == true }
        return activity.fragmentManager.findFragmentByTag(tag) as BaseDialog
    }

    private fun BaseDialog.click(name: String) = findView<View>(name).performClick()

    /**
     * Waits until the dialog is no longer attached.
     */
    private fun BaseDialog.gone() = await { !isAdded }

    @Test
    fun exitDialogCallsTheExitCallbackElseEndsTheProcess() {
        BelnoTraGame.exitGame(activity)
        // With an exit callback registered, the dismiss button calls it instead of ending the
        // process.
        shown("CommonDialog").apply { click("mw_tv_dismiss") }.gone()
        assertEquals(listOf("exit"), events)
        // Without a callback the same button kills the process, which Robolectric records instead
        // of carrying out.
        CallbackManager.exitGameCallback = null
        BelnoTraGame.exitGame(activity)
        shown("CommonDialog").click("mw_tv_dismiss")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun realNameDialogChecksItsFieldsWithTheServer() {
        var verified: String? = null
        BelnoTraGame.showVerifyNameDialog(activity, object : VerifyNameCallback {
            override fun onSuccess(username: String, idCard: String) {
                verified = "$username $idCard"
            }

            override fun onFailed() {
                events += "failed"
            }
        })
        val dialog = shown("VerifyNameDialog")
        // Submitting with both fields empty is refused inside the dialog with a toast, before any
        // server call.
        dialog.click("mw_tv_submit")
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast())
        dialog.findView<EditText>("mw_et_name").setText("张三")
        // "12345" fails the server's check of 17 digits followed by a digit or X. The server
        // answers with an error, onFailed fires and the message is toasted.
        dialog.findView<EditText>("mw_et_id_card").setText("12345")
        dialog.click("mw_tv_submit")
        await { events == listOf("failed") }
        assertEquals("实名信息有误", ShadowToast.getTextOfLatestToast())
        dialog.findView<EditText>("mw_et_id_card").setText("11010519491231002X")
        dialog.click("mw_tv_submit")
        dialog.gone()
        assertEquals("张三 11010519491231002X", verified)
        // The accepted ID card number is stored on the device-1 user.
        assertEquals("11010519491231002X", server.users["device-1"]!!["id_card"])
    }

    @Test
    fun gameStoppedNoticeQuitsOrLeadsToTheAssistantApp() {
        var failure: String? = null
        BelnoTraGame.init(activity, BelnoTraConfig.create().setAppId("10086").setClientKey("key").build(), object : InitCallback {
            override fun onSuccess() = throw AssertionError("a stopped game was initialised")

            override fun onFailed(errorMsg: String) {
                failure = errorMsg
            }
        })
        // close_service makes init fail and show this notice dialog, which cannot be cancelled.
        val notice = shown("CloseServiceDialog")
        assertEquals("游戏已停止运营", failure)
        assertFalse(notice.isCancelable)
        notice.click("mw_tv_dismiss")
        // With no assistant app installed, the dismiss button first shows a confirm dialog, whose
        // own button opens the server's box_url.
        shown("CommonDialog").click("mw_tv_dismiss")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals("https://box.example/download", app.nextStartedActivity.dataString)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.shanling.mwzs")
        // Installing the package and giving it a launcher activity makes the next dismiss launch
        // that app instead.
        shadowOf(activity.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "com.shanling.mwzs" })
            addResolveInfoForIntent(launcher, ResolveInfo().apply {
                activityInfo = addActivityIfNotPresent(android.content.ComponentName("com.shanling.mwzs", "com.shanling.mwzs.Main"))
            })
        }
        notice.click("mw_tv_dismiss")
        assertEquals("com.shanling.mwzs", app.nextStartedActivity.component?.packageName)
        // The right-title view finishes the activity and fires the exit callback.
        notice.click("mw_tv_right_title")
        assertTrue(activity.isFinishing)
        assertEquals(listOf("exit"), events)
    }

    @Test
    fun accountDialogShowsTheUserAndSwitchesAccount() {
        DialogUtils.showAccountDialog(activity)
        val account = shown("FloatAccountDialog")
        // The username is shown after a fixed label prefix.
        assertEquals("账号：mw1", account.findView<android.widget.TextView>("mw_tv_username").text.toString())
        account.click("mw_tv_account_safe")
        shown("FloatAccountSafeDialog").click("mw_tv_dismiss")
        DialogUtils.showAccountDialog(activity)
        shown("FloatAccountDialog").click("mw_tv_switch_account")
        // Switching account logs the user out locally and fires the switch callback.
        assertNull(UserHelper.userInfo)
        assertEquals(listOf("switch"), events)
    }

    @Test
    fun accountSafetyGoesBackOrCancelsTheAccount() {
        DialogUtils.showAccountDialog(activity)
        shown("FloatAccountDialog").click("mw_tv_account_safe")
        // The back button closes the safety dialog and brings back the account dialog.
        shown("FloatAccountSafeDialog").apply { click("mw_iv_back") }.gone()
        shown("FloatAccountDialog").click("mw_tv_account_safe")
        shown("FloatAccountSafeDialog").apply { click("ll_to_cancel_account") }.gone()
        // Confirming cancellation deletes the user on the server, logs out locally and fires the
        // switch callback, just as a switch does.
        shown("CommonDialog").apply { click("mw_tv_dismiss") }.gone()
        assertTrue(server.users.isEmpty())
        assertNull(UserHelper.userInfo)
        assertEquals(listOf("switch"), events)
    }
}
