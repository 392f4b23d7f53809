/*
 * Runs VpnHelper.autoConnect through the real OpenVPN and IKEv2 plugins against LoopbackServer
 * endpoints on 127.0.0.1. VpnTestHost pumps the main looper and delivers started services, so each
 * connect or disconnect runs to completion inside run. The tests then check VpnStateStore, the
 * nodes it records, the status notification and the IKEv2 log.
 */
package com.dorlara.vpncore

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.VpnService
import android.app.Notification
import org.robolectric.RuntimeEnvironment
import com.dorlara.fast.R
import com.dorlara.ikev2.Ikev2
import com.dorlara.ikev2.data.LogContentProvider
import com.dorlara.openvpn.OpenVpn
import com.dorlara.openvpn.core.OpenVPNService
import com.dorlara.vpncore.base.VPN.VPNState
import com.dorlara.vpncore.impl.DefaultNotificationFactory
import connection.ConnectionGroup
import connection.ConnectionSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import vpnstate.VpnStateStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpnConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: VpnTestHost
    private val helper by lazy { VpnHelper(app) }

    @Before
    fun setUp() {
        ShadowVpnService.setPrepareResult(null)
        VpnTestHost.loadCert(app)
        host = VpnTestHost(app)
    }

    /**
     * Every spec targets the local host, and the udp flag chooses the transport for the given
     * port.
     */
    private fun spec(port: Int, udp: Boolean) = ConnectionSpec("local", "127.0.0.1", port.toString(), udp, 3)

    /**
     * Launches the block on the main dispatcher and pumps the host until the job completes, so the
     * block's effects are visible afterwards.
     */
    private fun run(block: suspend () -> Unit) {
        val job = CoroutineScope(Dispatchers.Main).launch { block() }
        host.runUntil { job.isCompleted }
    }

    @Test
    fun openVpnConnectsThenDisconnectReturnsToIdle() {
        DefaultNotificationFactory.notificationIcon = R.mipmap.logo
        registry.VpnRegistry.activityClass = android.app.Activity::class.java
        // commit writes synchronously, so the block list is stored before the service reads it.
        app.getSharedPreferences("app_filter", Context.MODE_PRIVATE).edit().putStringSet("app_black_list", setOf("com.example.blocked")).commit()
        val server = LoopbackServer(ike = false, udp = true)
        run { helper.autoConnect(app, listOf(ConnectionGroup(OpenVpn, listOf(spec(server.port, true))))) }
        server.close()
        assertEquals(VPNState.CONNECTED, VpnStateStore.lastState)
        val node = VpnStateStore.nodes.single()
        assertEquals(listOf(server.port.toString(), "openvpn", true), listOf(node.port, node.protocol.name, node.connected))
        val apps = host.service(OpenVPNService::class.java).disallowedApps
        // The blocked package from preferences is excluded, and so is com.android.vending, which
        // this test never configured.
        assertTrue(apps.containsAll(listOf("com.example.blocked", "com.android.vending")))

        val service = host.service(VpnStatusService::class.java)
        // The first two values show as totals and the last two as rates: 3000 bytes is 2.9 kB
        // (3000 / 1024 ≈ 2.93), and 1000 is 8.0 kbit/s (1000 × 8 = 8000 bits).
        service.updateNotification(3000, 1500, 1000, 500)
        val nm: NotificationManager = app.getSystemService(NotificationManager::class.java)
        val n = shadowOf(nm).getNotification(DefaultNotificationFactory.NOTIFICATION_ID)
        assertEquals(R.mipmap.logo, n.smallIcon.resId)
        assertEquals(android.app.Activity::class.java.name, shadowOf(n.contentIntent!!).savedIntent.component!!.className)
        assertEquals("↓ 2.9 kB (8.0 kbit/s) ↑ 1.5 kB (4.0 kbit/s)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        run { helper.disconnect() }
        assertEquals(VPNState.NOT_CONNECTED, VpnStateStore.lastState)
        // Disconnecting returns to NOT_CONNECTED and takes the status service out of the
        // foreground.
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun withOpenVpnPortClosedTheIkev2GroupConnectsAndLogs() {
        // Binds a socket to a free port and closes it at once, keeping only the number as a port
        // with no listener.
        val closed = java.net.ServerSocket(0).run { close(); localPort }
        val ike = LoopbackServer(ike = true, udp = false)
        val groups = listOf(
            ConnectionGroup(OpenVpn, listOf(spec(closed, false))),
            ConnectionGroup(Ikev2, listOf(spec(ike.port, false))),
        )
        run { helper.autoConnect(app, groups) }
        ike.close()
        assertEquals(VPNState.CONNECTED, VpnStateStore.lastState)
        // The OpenVPN node to the closed port is recorded as failed before the IKEv2 group
        // connects.
        assertEquals(listOf("openvpn" to false, "ikev2" to true), VpnStateStore.nodes.map { it.protocol.name to it.connected })
        val log = android.net.Uri.parse("content://com.dorlara.fast.ikev2.log/charon.log")
        // A grant made just now lets the provider open the log that the IKEv2 connect wrote.
        LogContentProvider.grantTimes[log] = android.os.SystemClock.uptimeMillis() - 1
        val provider = org.robolectric.Robolectric.setupContentProvider(LogContentProvider::class.java, log.authority)
        val text = provider.openFile(log, "r")!!.use { java.io.FileInputStream(it.fileDescriptor).reader().readText() }
        assertTrue(text.contains("IKE_SA established with 127.0.0.1"))
        run { helper.disconnect() }
        assertEquals(VPNState.NOT_CONNECTED, VpnStateStore.lastState)
    }

    @Test
    fun withEveryPortClosedTheConnectFails() {
        val closed = java.net.ServerSocket(0).run { close(); localPort }
        val groups = listOf(
            ConnectionGroup(OpenVpn, listOf(spec(closed, true), spec(closed, false))),
            ConnectionGroup(Ikev2, listOf(spec(closed, true))),
        )
        run { helper.autoConnect(app, groups) }
        assertEquals(VPNState.CONNECT_FAIL, VpnStateStore.lastState)
        // Each of the three specs produces a node, and every one of them is left disabled.
        assertEquals(listOf(true, true, true), VpnStateStore.nodes.map { it.disabled })
    }
}
