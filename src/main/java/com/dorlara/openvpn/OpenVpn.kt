/*
 * Adapts the OpenVPN engine to the VPN plugin interface. onAttach keeps the status service,
 * registers on VpnStatus for byte counts and state reports, and binds OpenVPNService; onDetach
 * undoes all three. connect stores the selected profile in ProfileManager and starts the engine
 * service with the profile's intent. disconnect stops it through the bound binder. updateState
 * turns engine levels into VPNState and forwards only real changes, and applyConnections rewrites
 * the selected profile's server list. onAttach must run before connect, disconnect or onDetach,
 * because they use service!! or the lateinit serviceHolder.
 */
package com.dorlara.openvpn

import android.content.Intent
import android.os.RemoteException
import com.dorlara.openvpn.core.Connection
import com.dorlara.openvpn.core.ConnectionStatus
import com.dorlara.openvpn.core.IOpenVPNServiceInternal
import com.dorlara.openvpn.core.OpenVPNService
import com.dorlara.openvpn.core.VpnStatus
import com.dorlara.vpncore.VpnStatusService
import com.dorlara.vpncore.base.VPN
import com.dorlara.vpncore.base.VPN.VPNState
import com.dorlara.vpncore.util.ServiceBindHolder
import profile.SelectedProfile
import com.dorlara.openvpn.core.ProfileManager
import plugin.PluginKey
import connection.ConnectionSpec

class OpenVpn : VPN, VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * Null until the first report or connect; isActive treats null as inactive.
     */
    private var state: VPNState? = null
    /**
     * Assigned only in bindVpnService, so onDetach or disconnect before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceHolder: ServiceBindHolder<IOpenVPNServiceInternal>
    private var service: VpnStatusService? = null

    /**
     * The listener is registered only while attached; a count arriving during detach is dropped.
     */
    override fun updateByteCount(totalIn: Long, totalOut: Long, deltaIn: Long, deltaOut: Long) {
        service?.updateNotification(totalIn, totalOut, deltaIn, deltaOut)
    }

    private suspend fun bindVpnService() {
        // Throws NullPointerException if called after onDetach cleared the service.
        val s = service!!
        val intent = Intent(s, OpenVPNService::class.java).apply {
            action = "com.dorlara.openvpn.START_SERVICE"
        }
        // Each call replaces the previous holder; the lambda turns the raw IBinder into the AIDL
        // interface.
        serviceHolder = ServiceBindHolder(
            s,
            { b -> IOpenVPNServiceInternal.Stub.asInterface(b) }
        )
        serviceHolder.bind(intent)
    }

    /**
     * Levels not listed map to null and are ignored.
     */
    override fun updateState(state: String, logmessage: String, resId: Int, level: ConnectionStatus, intent: Intent?) {
        val newState = when (level) {
            ConnectionStatus.LEVEL_START, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET ,
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED -> { VPNState.CONNECTING }
            ConnectionStatus.LEVEL_CONNECTED -> { VPNState.CONNECTED }
            ConnectionStatus.LEVEL_NOTCONNECTED -> { VPNState.NOT_CONNECTED }
            ConnectionStatus.LEVEL_AUTH_FAILED -> { VPNState.CONNECT_FAIL }
            else -> null
        }
        // Repeated reports of the current state are dropped, so listeners only see transitions.
        if (newState != null && this.state != newState) {
            val changeState = when {
                // A failed attempt such as CONNECTING then NOT_CONNECTED is reported as
                // CONNECT_FAIL, while DISCONNECTING then NOT_CONNECTED passes through unchanged.
                this.state == VPNState.CONNECTING && newState == VPNState.NOT_CONNECTED -> {
                    VPNState.CONNECT_FAIL
                }
                else -> newState
            }
            this.state = changeState
            service?.onStateChanged(changeState)
        }
    }

    override val vpnName: PluginKey
        get() = Companion

    /**
     * Null, DISCONNECTING, NOT_CONNECTED and CONNECT_FAIL all count as inactive.
     */
    override fun isActive(): Boolean {
        return when(state) {
            VPNState.CONNECTED, VPNState.CONNECTING -> true
            else -> false
        }
    }

    override suspend fun onDetach() {
        serviceHolder.unbind()
        service = null
        VpnStatus.removeByteCountListener(this)
        VpnStatus.removeStateListener(this)
    }

    override suspend fun onAttach(service: VpnStatusService) {
        this.service = service
        VpnStatus.addByteCountListener(this)
        VpnStatus.addStateListener(this)
        bindVpnService()
    }

    override fun applyConnections(connections: List<ConnectionSpec>) {
        // With no selected profile the specs are discarded.
        val profile = SelectedProfile.profile ?: return
        // One Connection per spec, in the same order.
        val cns = Array(connections.size) {
            connections[it].run {
                Connection().apply {
                    mServerName = serverName
                    mServerPort = serverPort
                    mUseUdp = useUdp
                    mConnectTimeout = connectTimeout
                }
            }
        }
        // The profile takes the first spec's name; an empty list keeps the old name but still sets
        // an empty connection array.
        if (connections.isNotEmpty()) {
            profile.mName = connections[0].name
        }
        profile.mConnections = cns
    }

    override fun onProfileRemoved(uuid: String) {

    }

    companion object : PluginKey("openvpn")

    override suspend fun connect() {
        if (!isActive()) {
            // Fails at once without starting the engine service.
            if (SelectedProfile.profile == null) {
                state = VPNState.CONNECT_FAIL
                service?.onStateChanged(VPNState.CONNECT_FAIL)
            } else {
                val s = service!!
                val pm = ProfileManager.getInstance(s.applicationContext)
                val profile = SelectedProfile.profile!!
                // Keyed by the UUID string, so it replaces any stored profile with the same UUID
                // before saving and marking it current.
                pm.profiles[profile.uuid.toString()] = profile
                pm.save(s.applicationContext)
                pm.setCurrent(s.applicationContext, profile)

                val intent = profile.buildIntent(s)
                // Active from the start, so a disconnect before the engine's first report stops it.
                state = VPNState.CONNECTING
                s.startService(intent)
            }
        }
    }

    override suspend fun disconnect() {
        if (!isActive()) {
            return
        }

        // Rebinds if the binding was lost.
        if (!serviceHolder.isBound()) {
            bindVpnService()
        }

        try {
            // Setting DISCONNECTING first makes isActive false, so a repeated disconnect returns
            // early.
            state = VPNState.DISCONNECTING
            service?.onStateChanged(VPNState.DISCONNECTING)
            serviceHolder.binder!!.stopVpn(true)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }
}
