/*
 * Exercises several SDK helpers, one per test, under Robolectric: UDP speed-up messages, card list
 * rendering, channel reading from APK bytes, the six-slot code input, caches and activity
 * tracking. The helpers apk, le and walleApk build byte files on disk, and the channel test passes
 * their paths to the reader. JUnit makes a fresh instance for each test, so app and activity are
 * new every time. Singletons such as Config, SpeedUpManager and ActivityManager keep whatever a
 * test leaves in them.
 */
package com.belnotra.sysdk

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.SMCEntity
import com.belnotra.sysdk.manager.SpeedUpManager
import com.belnotra.sysdk.ui.MWBackGameEntryActivity
import com.belnotra.sysdk.ui.adapter.SmcAdapter
import com.belnotra.sysdk.utils.ChannelUtils2
import com.belnotra.sysdk.utils.PermissionUtils
import com.belnotra.sysdk.widget.PhoneCode
import com.selvabex.sdk.ActivityManager
import com.utils.android.library.manager.DevCacheManager
import com.utils.android.library.utils.ShaPrefer
import com.utils.android.library.utils.UserManage
import com.valvavia.game.h5.android.utils.WebViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * An empty subclass, so the activity-manager test can show that
 * finishAllActivityExcept(Activity::class.java) matches by exact class: it finishes this subtype
 * of Activity and spares the plain ones.
 */
class OtherActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class BaseJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun speedUpSendsRateAndTypeToPort3178() {
        // SpeedUpManager appends this type after the rate, which is why each packet ends in ",2".
        Config.initEntity = InitEntity(fast_forward_type = "2")
        // Binding the loopback port before any speedUp call gives the packets a listener, and the
        // 5-second timeout makes receive throw instead of hanging if nothing arrives.
        DatagramSocket(3178, InetAddress.getByName("127.0.0.1")).use { receiver ->
            receiver.soTimeout = 5000
            val receive = {
                val packet = DatagramPacket(ByteArray(64), 64)
                receiver.receive(packet)
                String(packet.data, 0, packet.length)
            }
            // A rate of 0 goes out as 0.5, while 1.5 below is sent unchanged.
            SpeedUpManager.speedUp(0f)
            assertEquals("0.5,2", receive())
            SpeedUpManager.speedUp(1.5f)
            assertEquals("1.5,2", receive())
            // Six more calls may add at most one live thread, so repeated speed-ups must not start
            // a new thread each time.
            val threads = Thread.activeCount()
            repeat(6) { SpeedUpManager.speedUp(1f); receive() }
            assertTrue(Thread.activeCount() - threads <= 1)
        }
    }

    @Test
    fun backGameEntryActivityFinishesAtOnce() {
        // Only create() runs, so the activity must call finish during onCreate.
        assertTrue(Robolectric.buildActivity(MWBackGameEntryActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun smcAdapterShowsCardsAndPreselectsTheLastWeekCard() {
        // By position: name, price, the one-off coin return, the daily coin amount, and a card
        // type that is shown as 周卡 for 1 and 月卡 for 2.
        val cards = listOf(
            SMCEntity("周卡A", "6", 0, 10, 1),
            SMCEntity("周卡B", "12", 30, 20, 1),
            SMCEntity("月卡C", "30", 60, 40, 2),
        )
        // Each row is inflated in list order with no recycled view.
        val views = SmcAdapter(activity, cards).let { adapter -> cards.indices.map { adapter.getView(it, null, FrameLayout(activity)) } }
        fun View.text(id: Int) = findViewById<TextView>(id)
        // Takes an ImageView's drawable, or else the view's background, and asks its Robolectric
        // shadow which resource id it was created from.
        fun View.art(id: Int) = shadowOf(findViewById<View>(id).let { (it as? ImageView)?.drawable ?: it.background }).createdFromResId
        assertEquals(listOf("周卡", "周卡", "月卡"), views.map { it.text(R.id.mw_tv_name).text.toString() })
        assertEquals("月卡C", views[2].text(R.id.mw_tv_value).text.toString())
        assertEquals("¥12", views[1].text(R.id.mw_tv_money).text.toString())
        assertEquals("开通即返30平台币", views[1].text(R.id.mw_tv_sub_title1).text.toString())
        assertEquals("每天额外领40平台币", views[2].text(R.id.mw_tv_sub_title2).text.toString())
        // The first card's one-off return is 0, so its first subtitle is hidden.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), views.map { it.text(R.id.mw_tv_sub_title1).visibility })
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), views.map { it.findViewById<View>(R.id.mw_iv_label_recommend).visibility })
        // The second card is the last one of type 1, and only it gets the selected check mark and
        // background.
        assertEquals(listOf(R.drawable.mw_ic_pay_select_nor, R.drawable.mw_ic_pay_selected, R.drawable.mw_ic_pay_select_nor), views.map { it.art(R.id.mw_iv_check) })
        assertEquals(listOf(R.drawable.mw_bg_smc_nor, R.drawable.mw_bg_smc_sel, R.drawable.mw_bg_smc_nor), views.map { it.art(R.id.mw_ll_content) })
    }

    /**
     * Joins the parts in order into a temp file and returns its path.
     */
    private fun apk(vararg parts: ByteArray) = File.createTempFile("channel", ".apk").apply { writeBytes(parts.reduce(ByteArray::plus)) }.path

    /**
     * Little-endian is the byte order that both the ZIP end record and the APK signing block use.
     */
    private fun le(size: Int, fill: ByteBuffer.() -> Unit) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    private fun walleApk(json: String): String {
        val value = json.toByteArray()
        // One id-value pair: an 8-byte length covering the 4-byte id plus the value, then the id,
        // then the JSON bytes. For 20 bytes of JSON the length is 24 and the pair is 32 bytes.
        val pairs = le(12 + value.size) { putLong(4L + value.size); putInt(0x71777777); put(value) }
        // The block size counts everything after the leading size field: the pairs, the trailing
        // 8-byte size and the 16-byte magic, hence the extra 24.
        val size = pairs.size + 24L
        val block = le(8) { putLong(size) } + pairs + le(8) { putLong(size) } + "APK Sig Block 42".toByteArray()
        // The 22-byte end record holds the ZIP signature and, at offset 16, a central directory
        // offset of block.size, which is where this record starts. A reader therefore finds the
        // magic and the size just before it.
        val eocd = le(22) { putInt(0x06054b50); position(16); putInt(block.size) }
        return apk(block, eocd)
    }

    @Test
    fun channelComesFromTheWalleBlockElseTheTrailer() {
        assertEquals("huawei", ChannelUtils2.getChannel(walleApk("""{"channel":"huawei"}""")))
        // A block with no channel key yields "1".
        assertEquals("1", ChannelUtils2.getChannel(walleApk("""{"other":"x"}""")))
        // Trailer: the channel, one dropped byte, the length byte (twice the bytes read), 3 bytes, the marker, 22 bytes.
        val channel = "gpextension_abc-2".toByteArray()
        // The channel is 17 bytes here, so the length byte is (17 + 1) * 2 = 36, and the reader is
        // expected to return only "abc".
        val trailer = channel + byteArrayOf(0, ((channel.size + 1) * 2).toByte(), 0, 0, 0) + ByteArray(4) { 0x66 } + ByteArray(22)
        assertEquals("abc", ChannelUtils2.getChannel(apk("PK".toByteArray(), trailer)))
        // These bytes hold neither a signing block nor the trailer marker, so no channel is found.
        assertNull(ChannelUtils2.getChannel(apk(ByteArray(64))))
    }

    @Test
    fun storagePermissionFollowsTheGrant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The read check follows whether WRITE_EXTERNAL_STORAGE is granted.
        assertTrue(PermissionUtils.hasReadStoragePermission(activity))
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertFalse(PermissionUtils.hasReadStoragePermission(activity))
    }

    @Test
    fun phoneCodeFillsSlotsDeletesAndReportsSixDigits() {
        val phoneCode = PhoneCode(activity)
        var inputs = 0
        var code: String? = null
        phoneCode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onInput() {
                inputs++
            }

            override fun onSuccess(phoneCode: String) {
                code = phoneCode
            }
        })
        // The slot text views and underline views are found by reflection on the R.id names
        // tv_code1 to tv_code6 and v1 to v6.
        fun slot(i: Int) = phoneCode.findViewById<TextView>(R.id::class.java.getField("tv_code$i").getInt(null)).text.toString()
        // An underline counts as active when its ColorDrawable color is 0xFF0279FF.
        fun blue(i: Int) = (phoneCode.findViewById<View>(R.id::class.java.getField("v$i").getInt(null)).background as ColorDrawable).color == 0xFF0279FF.toInt()
        "12345".forEach { phoneCode.et_code.append(it.toString()) }
        assertEquals(listOf("1", "2", "3", "4", "5", ""), (1..6).map(::slot))
        // After five digits only the sixth underline is active, marking the next slot to fill.
        assertEquals(listOf(6), (1..6).filter(::blue))
        // A delete key press clears the last filled slot and moves the active mark back to slot 5.
        phoneCode.et_code.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("", slot(5))
        assertEquals(listOf(5), (1..6).filter(::blue))
        assertNull(code)
        "67".forEach { phoneCode.et_code.append(it.toString()) }
        assertEquals("123467", code)
        // The edits were five appends, one delete and two appends, giving seven onInput calls. The
        // full code goes to onSuccess as "123467", without the deleted 5.
        assertEquals(7, inputs)
        phoneCode.clearCode()
        // After clearCode, six digits appended in one go still report the whole code.
        phoneCode.et_code.append("654321")
        assertEquals("654321", code)
    }

    @Test
    fun devCacheAndUserCacheStoreAndReadBack() {
        val devCache = DevCacheManager.getInstance(app)
        assertTrue(devCache.cache("device-1"))
        // cache writes the id under the ".valvavia" preference key.
        assertEquals("device-1", ShaPrefer.getString(app, ".valvavia", null))
        devCache.init()
        devCache.deleteFile()
        assertNull(ShaPrefer.getString(app, ".valvavia", null))
        // getCache still returns the id after deleteFile has removed the preference entry.
        assertEquals("device-1", devCache.getCache())
        // A user that was never cached reads back as an empty string, not null.
        assertEquals("", UserManage.getInstance().getUserInfo(app))
        UserManage.getInstance().cacheUser(app, "{\"uid\":\"1\"}")
        assertEquals("{\"uid\":\"1\"}", UserManage.getInstance().getUserInfo(app))
    }

    @Test
    fun webViewAppCachePathIsLeftAloneFromApi33() {
        val settings = WebView(activity).settings
        // There are no assertions: the test passes when none of the three calls throws, whether
        // given null settings, an empty path or a real path.
        WebViewUtils.handleWebSettings_setAppCachePath(null, "/cache")
        WebViewUtils.handleWebSettings_setAppCachePath(settings, "")
        WebViewUtils.handleWebSettings_setAppCachePath(settings, "/cache")
    }

    @Test
    fun activityManagerFinishesTrackedActivitiesOnly() {
        val manager = ActivityManager.getInstance()
        val (kept, removed, other) = listOf(Activity::class.java, Activity::class.java, OtherActivity::class.java)
            .map { Robolectric.buildActivity(it).setup().get() }
        listOf(kept, removed, other).forEach(manager::addActivity)
        // From here on removed is untracked, so neither finish call reaches it.
        manager.removeActivity(removed)
        System.gc()
        manager.finishAllActivityExcept(Activity::class.java)
        // Only other, whose class is not exactly Activity, is finished by the except call.
        assertEquals(listOf(false, false, true), listOf(kept, removed, other).map { it.isFinishing })
        manager.finishAllActivity()
        assertEquals(listOf(true, false), listOf(kept, removed).map { it.isFinishing })
    }
}
