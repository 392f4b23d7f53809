/*
 * Adapts the strongSwan charon engine to the VPN interface. onAttach registers the plugin as the
 * engine's state listener and onDetach removes it. applyConnections keeps one spec, and connect
 * starts CharonVpnService with that server and the IKEv2 credentials from Ikev2Config. disconnect
 * sends the disconnect action. Engine states come back through stateChanged, are mapped to
 * VPNState and are forwarded to the attached service only when they differ from the last one.
 */
package com.dorlara.ikev2

import android.content.Intent
import com.dorlara.vpncore.VpnStatusService
import com.dorlara.vpncore.base.VPN
import com.dorlara.vpncore.base.VPN.VPNState
import connection.ConnectionSpec
import ikev2.Ikev2Config
import org.strongswan.android.logic.CharonVpnService
import plugin.PluginKey

/** The IKEv2 plugin: drives the charon engine service for one server and maps its states. */
class Ikev2 : VPN, CharonVpnService.StateListener {

    /**
     * The plugin key is the companion itself; pluginKey exposes that same object to Java as a
     * static field.
     */
    companion object : PluginKey("ikev2") {
        @JvmField
        val pluginKey: PluginKey = this
    }

    /**
     * This is volatile because stateChanged runs on the engine's thread while connect and
     * disconnect run in the service's coroutines.
     */
    @Volatile
    private var state: VPNState? = null
    private var service: VpnStatusService? = null
    private var spec: ConnectionSpec? = null

    override val vpnName: PluginKey
        get() = Companion

    override fun isActive(): Boolean = state == VPNState.CONNECTING || state == VPNState.CONNECTED

    override suspend fun onAttach(service: VpnStatusService) {
        this.service = service
        CharonVpnService.registerListener(this)
    }

    override suspend fun onDetach() {
        CharonVpnService.unregisterListener(this)
        service = null
    }

    /** The engine takes one gateway: the first spec. */
    override fun applyConnections(connections: List<ConnectionSpec>) {
        // An empty list clears spec, so the next connect reports CONNECT_FAIL.
        spec = connections.firstOrNull()
    }

    /**
     * Nothing is kept per profile, so a removal needs no work.
     */
    override fun onProfileRemoved(uuid: String) {
    }

    override suspend fun connect() {
        if (isActive()) return
        val s = service ?: return
        val spec = spec
        // A missing spec fails at once through report, so a caller waiting for an outcome gets
        // CONNECT_FAIL instead of timing out.
        if (spec == null) {
            report(VPNState.CONNECT_FAIL)
            return
        }
        // Set without report, so the service is not told CONNECTING here; when the engine then
        // reports CONNECTING, stateChanged sees no change and stays silent as well.
        state = VPNState.CONNECTING
        s.startService(
            Intent(s, CharonVpnService::class.java)
                .putExtra(CharonVpnService.KEY_GATEWAY, spec.serverName)
                .putExtra(CharonVpnService.KEY_PORT, spec.serverPort)
                .putExtra(CharonVpnService.KEY_UDP, spec.useUdp)
                .putExtra(CharonVpnService.KEY_TIMEOUT, spec.connectTimeout)
                .putExtra(CharonVpnService.KEY_USERNAME, Ikev2Config.username)
                .putExtra(CharonVpnService.KEY_PASSWORD, Ikev2Config.password)
                .putExtra(CharonVpnService.KEY_REMOTE_ID, Ikev2Config.remoteId)
        )
    }

    override suspend fun disconnect() {
        if (!isActive()) return
        val s = service ?: return
        // Reported before the engine is asked to stop, so isActive turns false at once and a
        // second disconnect returns early.
        report(VPNState.DISCONNECTING)
        s.startService(Intent(s, CharonVpnService::class.java).setAction(CharonVpnService.ACTION_DISCONNECT))
    }

    /** From the engine's thread: an engine error is a failed connect, a plain stop is idle. */
    override fun stateChanged(state: CharonVpnService.State, error: CharonVpnService.ErrorState) {
        val newState = when (state) {
            CharonVpnService.State.CONNECTING -> VPNState.CONNECTING
            CharonVpnService.State.CONNECTED -> VPNState.CONNECTED
            CharonVpnService.State.DISCONNECTING -> VPNState.DISCONNECTING
            CharonVpnService.State.DISABLED ->
                if (error == CharonVpnService.ErrorState.NO_ERROR) VPNState.NOT_CONNECTED else VPNState.CONNECT_FAIL
        }
        if (newState != this.state) report(newState)
    }

    private fun report(newState: VPNState) {
        state = newState
        service?.onStateChanged(newState)
    }
}
