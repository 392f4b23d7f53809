/*
 * Lets UI code start and stop the VPN. It first checks or requests VPN permission, then reads
 * VpnStateStore to decide whether to act. It calls autoConnect or disconnect on the
 * VpnStatusService reached through a local binder, then awaits the result. checkBind binds the
 * service lazily on first use.
 */
package com.dorlara.vpncore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.fragment.app.FragmentActivity
import com.dorlara.vpncore.base.VPN.VPNState.CONNECT_FAIL
import com.dorlara.vpncore.base.VPN.VPNState.DISCONNECTING
import com.dorlara.vpncore.base.VPN.VPNState.NOT_CONNECTED
import com.dorlara.vpncore.permission.PermissionRequestFragment
import com.dorlara.vpncore.util.ServiceBindHolder
import kotlinx.coroutines.suspendCancellableCoroutine
import vpnstate.VpnStateStore
import connection.ConnectionGroup
import kotlin.coroutines.resume

class VpnHelper(private val context: Context) {
    /**
     * Bound lazily by checkBind, not at construction.
     */
    private val serviceHolder = ServiceBindHolder<VpnStatusService.LocalBinder>(context)

    suspend fun autoConnect(context: Context, linked: List<ConnectionGroup>) {
        // Without VPN permission nothing is started, and the attempt counts as failed.
        if (!checkAndRequestPermission(context)) {
            VpnStateStore.setState(CONNECT_FAIL)
            return
        }
        // Only NOT_CONNECTED or CONNECT_FAIL start a connection; any other state leaves it alone.
        if (!VpnStateStore.getState().run { this == NOT_CONNECTED ||  this == CONNECT_FAIL }) {
            return
        }

        checkBind()
        serviceHolder.binder!!.service.autoConnect(linked).await()
    }

    private suspend fun checkAndRequestPermission(context: Context): Boolean {
        var granted = true

        // A null intent means permission is already granted, so the result stays true.
        val intent: Intent? = VpnService.prepare(context)
        if (intent != null) {
            // Outside a FragmentActivity the system consent screen is launched and this call
            // returns false, so the attempt fails even if the user then grants permission.
            if (context !is FragmentActivity) {
                if (context !is Activity) {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                granted = false
            } else {
                // Suspends until the fragment's callback runs, then resumes with its granted
                // argument.
                granted = suspendCancellableCoroutine { cont ->
                    PermissionRequestFragment.request(context) { allGranted, grantResults, granted, deniedNames, deniedCodes ->
                        cont.resume(granted)
                    }
                }
            }
        }

        return granted
    }

    /**
     * Returns false when it just started binding and true when already bound.
     */
    private suspend fun checkBind(): Boolean {
        if (!serviceHolder.isBound()) {
            val intent = Intent(context, VpnStatusService::class.java)
            serviceHolder.bind(intent)
            return false
        }
        return true
    }

    suspend fun disconnect() {
        // Nothing to stop while already disconnecting, disconnected or failed.
        if (VpnStateStore.getState().run { this == DISCONNECTING }) return
        if (VpnStateStore.getState().run { this == NOT_CONNECTED || this == CONNECT_FAIL }) return

        checkBind()
        val binder = serviceHolder.binder!!
        binder.service.autoConnecting = false
        // Set before awaiting, so a second call during the stop returns early at the first check.
        VpnStateStore.setState(DISCONNECTING)
        binder.service.disconnect().await()
    }
}
