/*
 * Drives MainActivity under Robolectric through its controls and through VpnStateStore. The VPN
 * state sets the connect button's image and the view model's state number. The side buttons start
 * other screens, a connected state opens the report, and a location event shows a dialog. setUp
 * resets the shared singletons so earlier tests leave nothing behind.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.view.View
import app.dialog.InlandDialog
import com.dorlara.fast.R
import com.dorlara.fast.ScreenTest
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.VpnManager
import com.dorlara.fast.util.advertise.AdvertiseManager
import com.dorlara.vpncore.base.VPN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import ad.ui.BaseAdActivity
import vpnstate.VpnStateStore
import java.time.Duration
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ScreenTest() {
    /**
     * One server record shared by several tests. The report intent and MainActivity's pre-connect
     * intent must carry a record equal to this one.
     */
    private val vps = VpsList.VpsInfo("us-1", "127.0.0.1", "us", 10, "free", "us-1", "United States", "tcp:443", "udp:1194", 120)

    @Before
    fun setUp() {
        // activityNames is static, so it is cleared to give each test the same empty starting
        // list.
        BaseAdActivity.activityNames.clear()
        // A null result means VpnService.prepare reports that consent is already given, so
        // connecting opens no consent screen.
        ShadowVpnService.setPrepareResult(null)
        // The test runs on the main looper's thread, so setState notifies the screen's listener
        // right away rather than posting.
        VpnStateStore.setState(VPN.VPNState.NOT_CONNECTED)
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Each call takes and removes the next started intent, so a started screen is seen only once,
     * and null means nothing new was started.
     */
    private fun next(activity: MainActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun controlsFollowTheStateAndOpenTheirScreens() {
        val activity = main()
        val b = activity.binding
        assertEquals(R.drawable.not_connected, shadowOf(b.ivConnect.drawable).createdFromResId)
        b.navigationView.getLeftFunctionView().performClick()
        assertEquals(SettingActivity::class.java.name, next(activity))
        b.navigationView.getRightFunctionView().performClick()
        assertEquals(PositionActivity::class.java.name, next(activity))
        b.rkSmartConnection.performClick()
        assertEquals(NodeActivity::class.java.name, next(activity))

        VpnManager.instance.currentVps = vps
        // A connected state with a current server opens ReportActivity on its own, without a tap.
        VpnStateStore.setState(VPN.VPNState.CONNECTED)
        assertEquals(R.drawable.connected, shadowOf(b.ivConnect.drawable).createdFromResId)
        assertEquals(ReportActivity::class.java.name, next(activity))
        // Tapping while connected sends the report with dis_connected and the server, and the
        // state becomes 1.
        b.ivConnect.performClick()
        val report = shadowOf(activity).nextStartedActivity
        assertTrue(report.getBooleanExtra("dis_connected", false))
        assertEquals(vps, report.getSerializableExtra("vps_info"))
        assertEquals(1, activity.viewModel.uiState.value?.state)

        // Clickability is forced on before each tap so the click reaches the listener, whatever
        // the earlier steps left it at.
        b.ivConnect.isClickable = true
        b.ivConnect.performClick()
        // While in state 2, the animation replaces the button and the smart-connection row starts
        // no screen.
        assertEquals(2, activity.viewModel.uiState.value?.state)
        assertEquals(View.VISIBLE, b.lottieAnimView.visibility)
        assertEquals(View.GONE, b.ivConnect.visibility)
        b.rkSmartConnection.isClickable = true
        b.rkSmartConnection.performClick()
        assertNull(next(activity))
    }

    @Test
    fun aFailedConnectionToasts() {
        val activity = main()
        VpnStateStore.setState(VPN.VPNState.CONNECT_FAIL)
        // The toast is posted through a Handler, so it exists only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, activity.viewModel.uiState.value?.state)
        assertEquals("Connection failed!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theReportOpensOnceWhileOneIsOpen() {
        val activity = main()
        VpnManager.instance.currentVps = vps
        // With a ReportActivity alive, a connected state starts no second report. This one is torn
        // down at the end so it does not outlive the test.
        val report = Robolectric.buildActivity(ReportActivity::class.java, Intent().putExtra("vps_info", vps)).setup()
        VpnStateStore.setState(VPN.VPNState.CONNECTED)
        assertNull(next(activity))
        report.pause().stop().destroy()
    }

    @Test
    fun chinaLocationShowsAFixedDialogWhoseOkClosesMain() {
        val activity = main()
        // The event with true is what the test name calls a China location. The dialog cannot be
        // cancelled, and its OK button finishes MainActivity.
        Event.LocationEvent.init(true)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as InlandDialog
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.bt_ok).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aChosenServerConnectsAndTheHomeAdFillsItsSpace() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // A new intent carrying pre_connect_vps_info starts connecting at once, which is state 2.
        controller.newIntent(Intent().putExtra("pre_connect_vps_info", vps))
        assertEquals(2, activity.viewModel.uiState.value?.state)

        // Once the ads are ready, focus plus 600 ms of looper time is expected to be enough for an
        // ad view to be added to llAd.
        AdvertiseManager.instance.fillAds()
        waitFor { AdvertiseManager.instance.readyNavCount().takeIf { it > 0 } }
        activity.onWindowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(activity.binding.llAd.childCount > 0)
    }
}
