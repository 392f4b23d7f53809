package com.dorlara.fast.viewmodel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.v4.media.b_2
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.dorlara.fast.data.bean.MainUiState
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.GlobalCoroutineManager
import com.dorlara.fast.util.VpnManager
import com.dorlara.vpncore.base.VPN
import vpn.VpnStateStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainViewModel : BaseViewModel(), VPN.Listener {

    /**
     * Handler runs on the looper of the constructing thread; myLooper()!! throws if that thread
     * has none.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private val mutableUiState = MutableLiveData(MainUiState())

    val uiState: LiveData<MainUiState> = mutableUiState

    private val vpnManager = VpnManager.getInstance()

    // UI state codes: 1 disconnected, 2 connecting, 3 connected
    private fun updateState(
        state: Int,
        inApp: Boolean = false,
        vpsInfo: VpsList.VpsInfo? = null,
    ) {
        mutableUiState.value = MainUiState(state, inApp, vpsInfo)
    }

    val vpnIcon = ObservableField<Bitmap>()

    init {
        VpnStateStore.listeners.add(this)
        // Replays the last known state so a new model starts in sync with the current connection.
        onStateChanged(VpnStateStore.lastState)
    }

    override fun onStateChanged(state: VPN.VPNState) {
        // Cleared on every state change; only CONNECTED sets it, to the connect time.
        vpnManager.name = ""
        when (state) {
            VPN.VPNState.CONNECTED -> {
                vpnManager.name =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                // Cancels the pending timeout toast once connected.
                handler.removeCallbacksAndMessages(null)
                GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
                    vpnManager.uploadServerStatus()
                }
                val vpsInfo = vpnManager.currentVps
                AppInfoManager.modifyStatusVpsList(vpsInfo)
                vpsInfo?.apply {
                    vpnIcon.set(icon())
                }
                updateState(3, vpsInfo = vpsInfo)
            }
            VPN.VPNState.CONNECTING -> updateState(4)
            VPN.VPNState.DISCONNECTED -> {
                handler.removeCallbacksAndMessages(null)
                // While a directConnect or reconnect attempt is in flight, DISCONNECTED leaves the
                // UI state unchanged.
                if (connecting) {
                    return
                }
                updateState(1)
            }
            else -> {}
        }

        // The connecting flag is cleared only on CONNECTED or CONNECT_FAIL, never on DISCONNECTED.
        when (state) {
            VPN.VPNState.CONNECT_FAIL,
            VPN.VPNState.CONNECTED -> {
                connecting = false
            }
            else -> {}
        }
    }

    override fun onCleared() {
        VpnStateStore.listeners.remove(this)
    }

    var connecting = false
    fun directConnect(
        activity: FragmentActivity,
        vpsInfo: VpsList.VpsInfo
    ) {
        // Icon stays empty until CONNECTED sets the new server's icon.
        vpnIcon.set(null)
        connecting = true
        timeoutToast()
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            vpnManager.directConnect(activity, vpsInfo)
        }
    }

    fun disConnect() {
        updateState(1)
        vpnIcon.set(null)
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            vpnManager.disconnect()
        }
    }

    private fun timeoutToast() {
        // Replaces any earlier pending timeout; after 15000 ms it toasts only if the state is
        // still 2.
        updateState(2)
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (mutableUiState.value?.state == 2) {
                "Connection timed out, please change servers.".toast()
            }
        }, 15000)
    }

    fun reconnect(activity: FragmentActivity) {
        connecting = true
        timeoutToast()
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            vpnManager.reconnect(activity)
        }
    }

    // Disconnects when connected, ignores the call while a connection is in progress
    fun connect(activity: FragmentActivity) {
        when (mutableUiState.value?.state) {
            2 -> {
                return
            }
            3 -> {
                disConnect()
                return
            }
        }
        // Unlike directConnect and reconnect, this does not set connecting, so a DISCONNECTED
        // event during it resets the UI to 1.
        timeoutToast()
        GlobalCoroutineManager.instance.safeCall(catchBody = {
            b_2.s(it, StringBuilder().append("首页智能连接vpn失败: "), true, null, 2)
        }) {
            vpnManager.connect(activity)
        }
    }
}
