/*
 * Runs the main screen's VPN jobs end to end, from MainViewModel through VpnManager and VpnHelper
 * to the services. The setup points the API client at ApiStubServer and sets up MMKV,
 * AdStatsStore, AppInfoManager and the certificates. VpnTestHost runs the services, while
 * LoopbackServer instances or a closed port decide which attempts succeed. uiState's state is
 * checked at fixed values: 2 right after a connect call, 4 alongside CONNECT_FAIL, and 1 alongside
 * NOT_CONNECTED.
 */
package com.dorlara.fast.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.AppTask
import com.dorlara.fast.util.VpnManager
import com.dorlara.vpncore.LoopbackServer
import com.dorlara.vpncore.VpnTestHost
import com.dorlara.vpncore.base.VPN.VPNState
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import store.AdStatsStore
import stubserver.ApiStubServer
import vpnstate.VpnStateStore
import java.net.ServerSocket

/** The VPN jobs as the main screen drives them: MainViewModel -> VpnManager -> VpnHelper -> service -> plugins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiStubServer(0)
    private lateinit var host: VpnTestHost
    private lateinit var activity: FragmentActivity
    /**
     * Binds a socket to a free port and closes it at once, keeping only the number as a port with
     * no listener.
     */
    private val closed = ServerSocket(0).run { close(); localPort }

    @Before
    fun setUp() {
        // Must be set before any request is made, so API calls such as the status upload reach the
        // stub server.
        System.setProperty("dorlara.api.baseUrl", api.baseUrl())
        MMKV.initialize(app)
        AdStatsStore.kv = MMKV.defaultMMKV()
        AppInfoManager.application = app
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent screen is started.
        ShadowVpnService.setPrepareResult(null)
        VpnTestHost.loadCert(app)
        host = VpnTestHost(app)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = api.stop()

    private fun best(tcp: Int, udp: Int) = AdStatsStore.put(
        "first_vps_list",
        """[{"alias":"US-1","ip":"127.0.0.1","cty":"US","loadRate":1,"groupName":"free","value":"us1","ctyName":"United States","oport":"tcp:$tcp,udp:$udp","tport":"","ping":30}]"""
    )

    @Test
    fun smartConnectUploadsStatusReconnectsAndMaxTimeCutsOff() {
        val ovpn = LoopbackServer(ike = false, udp = false)
        best(ovpn.port, closed)
        val vm = MainViewModel()
        vm.connect(activity)
        // State 2 is set synchronously by connect, before any service work runs.
        assertEquals(2, vm.uiState.value!!.state)
        // Waits for both the connected state and the first status upload, because the upload
        // finishes on its own schedule.
        host.runUntil { vm.uiState.value!!.state == 3 && api.uploadedStatuses.isNotEmpty() }
        assertEquals("US-1", vm.uiState.value!!.currentVpsInfo!!.alias)
        val status = api.uploadedStatuses.single().getAsJsonObject("currSer")
        assertEquals("US-1", status.get("serAlias").asString)
        val node = status.getAsJsonArray("nodeInfoList").single().asJsonObject
        // Exactly one node is reported: the TCP port that answered, with connStatus and
        // connArgeement both 1.
        assertEquals(listOf(ovpn.port, 1, 1), listOf(node.get("port").asInt, node.get("connStatus").asInt, node.get("connArgeement").asInt))

        // Reconnect goes back to state 2 and ends on the same server, producing a second upload.
        vm.reconnect(activity)
        assertEquals(2, vm.uiState.value!!.state)
        host.runUntil { vm.uiState.value!!.state == 3 && api.uploadedStatuses.size == 2 }
        assertEquals("US-1", VpnManager.instance.currentVps!!.alias)

        // A start time far in the past makes the elapsed connection time exceed any limit on the
        // next task run.
        VpnManager.instance.connectStartTimeStr = "2000-01-01 00:00:00"
        // The cutoff disconnects, shows a toast and posts a sticky BeyondMaxVpnConnect event with
        // isDisConnect true.
        AppTask.instance.startTasks()
        host.runUntil { VpnStateStore.lastState == VPNState.NOT_CONNECTED && vm.uiState.value!!.state == 1 }
        host.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("You have exceeded the maximum connection time and disconnected the VPN!", ShadowToast.getTextOfLatestToast())
        assertEquals(true, EventBus.getDefault().getStickyEvent(Event.BeyondMaxVpnConnect::class.java).isDisConnect)
        ovpn.close()
    }

    @Test
    fun directConnectFallsBackToIkev2ThenDisconnects() {
        val ike = LoopbackServer(ike = true, udp = true)
        val vm = MainViewModel()
        // TCP goes to the closed port and UDP to a server that answers only IKE packets.
        best(closed, ike.port)
        vm.directConnect(activity, AppInfoManager.run { kotlinx.coroutines.runBlocking { getVpsList(useFirstVpsList = true) } }!!.single())
        host.runUntil { vm.uiState.value!!.state == 3 }
        // Both OpenVPN attempts fail, since the IKE server ignores OpenVPN packets, and then IKEv2
        // on the same UDP port connects.
        assertEquals(listOf("openvpn", "openvpn", "ikev2"), VpnStateStore.nodes.map { it.protocol.name })
        assertEquals(listOf(false, false, true), VpnStateStore.nodes.map { it.connected })
        vm.disconnect()
        // Disconnect sets state 1 at once, while the service reaches NOT_CONNECTED only after the
        // looper runs.
        assertEquals(1, vm.uiState.value!!.state)
        host.runUntil { VpnStateStore.lastState == VPNState.NOT_CONNECTED }
        ike.close()
    }

    @Test
    fun smartConnectWithEveryPortClosedShowsFailed() {
        best(closed, closed)
        val vm = MainViewModel()
        vm.connect(activity)
        // With both ports closed every attempt fails, ending in state 4 and CONNECT_FAIL.
        host.runUntil { vm.uiState.value!!.state == 4 }
        assertEquals(VPNState.CONNECT_FAIL, VpnStateStore.lastState)
    }
}
