/*
 * Tests NodeActivity, the server list screen. setUp clears the current server, resets the VPN
 * state and loads the server list from the stub API server into VpnManager, blocking until the
 * load is done. nodes() then opens the screen and runs the looper until its rows exist. The tests
 * check the ping order, the intents sent back to MainActivity with pre_connect_vps_info or
 * is_smart, and the disconnect question on refresh.
 */
package com.dorlara.fast.business

import android.view.KeyEvent
import android.widget.TextView
import app.dialog.CommonDialog
import com.dorlara.fast.ScreenTest
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.util.VpnManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.dorlara.vpncore.base.VPN
import kotlinx.coroutines.runBlocking
import vpnstate.VpnStateStore
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NodeActivityTest : ScreenTest() {
    @Before
    fun setUp() {
        VpnManager.instance.currentVps = null
        VpnStateStore.setState(VPN.VPNState.NOT_CONNECTED)
        runBlocking { VpnManager.instance.fetchVpsList() }
    }

    private fun nodes(): NodeActivity {
        val activity = Robolectric.buildActivity(NodeActivity::class.java).setup().get()
        // Rows are added after background work, so the main looper is run until the first row
        // exists.
        waitFor { activity.binding.llNodes.childCount.takeIf { it > 0 } }
        return activity
    }

    @Test
    fun serversAreListedByPingAndATapReturnsToMainWithIt() {
        val activity = nodes()
        val list = activity.viewModel.uiState.value!!.dataList!!
        // sortedBy is stable, so an equal result means the list is already in ascending ping
        // order, ties included.
        assertEquals(list.sortedBy { it.ping }, list)
        assertEquals(list.size, activity.binding.llNodes.childCount)
        // The first row, the lowest ping, must come back to MainActivity as the chosen server, and
        // the list screen finishes.
        activity.binding.llNodes.getChildAt(0).performClick()
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(list[0], intent.getSerializableExtra("pre_connect_vps_info") as VpsList.VpsInfo)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun smartRowAndBackReturnToMain() {
        val activity = nodes()
        activity.binding.clSmartConnection.performClick()
        assertTrue(waitFor { shadowOf(activity).nextStartedActivity }.getBooleanExtra("is_smart", false))
        val other = nodes()
        // Back is sent as a single ACTION_UP event, so the screen has to react on key-up.
        other.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(other).nextStartedActivity }.component?.className)
    }

    @Test
    fun refreshAsksToConfirmWhenConnectedThenReloads() {
        val activity = nodes()
        // With a current server set, refresh asks for confirmation before it disconnects and
        // reloads.
        VpnManager.instance.currentVps = activity.viewModel.uiState.value!!.dataList!![0]
        activity.binding.navigationView.getRightFunctionView().performClick()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals("Do you want to disconnect？", dialog.binding.tvTitle.text.toString())
        // before is kept so the reloaded state can be told apart by identity. Waiting ends on a
        // new state object whose refresh has finished.
        val before = activity.viewModel.uiState.value
        dialog.binding.tvConfirm.performClick()
        waitFor { activity.viewModel.uiState.value?.takeIf { it !== before && !it.isRefreshing } }
        // Confirming disconnects the VPN, which leaves VpnManager with no current server.
        assertEquals(null, VpnManager.instance.currentVps)
    }
}
