package com.dorlara.vpncore.base

import com.dorlara.vpncore.VpnStatusService
import connection.ConnectionSpec
import plugin.PluginKey

/**
 * One VPN plugin (OpenVPN, IKEv2) as the VpnStatusService drives it: attach, load the servers,
 * connect, disconnect, detach. States go back through the attached service's onStateChanged.
 */
interface VPN {
    val vpnName: PluginKey

    /** CONNECTING or CONNECTED. */
    fun isActive(): Boolean

    suspend fun onAttach(service: VpnStatusService)

    suspend fun onDetach()

    fun applyConnections(connections: List<ConnectionSpec>)

    fun onProfileRemoved(uuid: String)

    suspend fun connect()

    suspend fun disconnect()

    fun interface Listener {
        fun onStateChanged(state: VPNState)
    }

    enum class VPNState {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        CONNECT_FAIL,
    }
}
