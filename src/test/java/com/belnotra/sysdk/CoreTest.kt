/*
 * Drives the SDK's init call against a local SdkServer that knows app 10086 with key "key" and
 * returns fast_forward_type "3". initThroughNetwork sends the call through Network's builder and
 * waits until the success or the error callback fills in the outcome. Each test then checks which
 * branch ran and whether a toast appeared.
 */
package com.belnotra.sysdk

import android.app.Activity
import com.belnotra.server.SdkServer
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.http.AppRetrofitClient
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.main.BelnoTraConfig
import com.belnotra.sysdk.main.BelnoTraGame
import com.selvabex.example.ExampleGame.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Started for each test instance and stopped in stop, so every test talks to a fresh server.
     */
    private val server = SdkServer("10086", "key", mapOf("fast_forward_type" to "3")).start()

    @Before
    fun pointAtServer() {
        AppRetrofitClient.baseUrl = server.url
    }

    @After
    fun stop() = server.stop()

    /** Runs one init call through Network and gives what it delivered. */
    private fun initThroughNetwork(clientKey: String, showErrorToast: Boolean = true): Any {
        var outcome: Any? = null
        Network.request<InitEntity> {
            showDialog = false
            this.showErrorToast = showErrorToast
            onCodeSuccess { outcome = it }
            onError { outcome = it }
            request(activity, AppRetrofitClient.api.init("10086", clientKey))
        }
        // Blocks until a callback has set outcome, which stays null until then.
        await { outcome != null }
        return outcome!!
    }

    @Test
    fun networkDeliversDataOnSuccessCode() {
        assertEquals("3", (initThroughNetwork("key") as InitEntity).fast_forward_type)
    }

    @Test
    fun networkDeliversTheMessageOnErrorCodeWithToast() {
        // A wrong key makes the server answer code 400 with this message, which reaches onError
        // and, with toasts on, the toast.
        assertEquals("app_id 或 client_key 错误", initThroughNetwork("wrong"))
        assertEquals("app_id 或 client_key 错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkDeliversFailedCallsWithoutToastWhenAsked() {
        // The socket takes a free port and closes at once, so nothing listens there and the call
        // fails before any answer, with the error delivered as a String.
        AppRetrofitClient.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        assert(initThroughNetwork("key", showErrorToast = false) is String)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun initIsRefusedForAWrongClientKey() {
        var failure: String? = null
        BelnoTraGame.init(activity, BelnoTraConfig.create().setAppId("10086").setClientKey("wrong").build(), object : InitCallback {
            override fun onSuccess() = throw AssertionError("init accepted a wrong key")

            override fun onFailed(errorMsg: String) {
                failure = errorMsg
            }
        })
        await { failure != null }
        assertEquals("app_id 或 client_key 错误", failure)
        // A refused init leaves no init data stored.
        assertNull(Config.initEntity)
    }
}
