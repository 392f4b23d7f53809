package com.dorlara.fast.viewmodel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.dorlara.fast.data.bean.MainUiState
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.GlobalCoroutineManager
import com.dorlara.fast.util.LogUtils
import com.dorlara.fast.util.VpnManager
import com.dorlara.vpncore.base.VPN
import kotlinx.coroutines.launch
import utils.toast
import vpnstate.VpnStateStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainViewModel : BaseViewModel(), VPN.Listener {

    /**
     * The manager is the process-wide singleton, so currentVps carries over between reconnect calls.
     */
    val vpnManager = VpnManager.instance

    val globalCoroutineManager = GlobalCoroutineManager.instance

    fun reconnect(activity: FragmentActivity) {
        connecting = true
        timeoutToast()
        globalCoroutineManager.safeCall(
            catchBody = {
                LogUtils.e("尝试重连vpn失败: ${it.message}", true)
            },
        ) {
            // A null or empty list skips reconnecting entirely; otherwise the last selected server is
            // reused if there is one, else the manager chooses.
            vpnManager.reconnect(activity)
        }
    }

    /**
     * Handler runs on the looper of the constructing thread; myLooper()!! throws if that thread
     * has none.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private val mutableUiState = MutableLiveData(MainUiState())

    val uiState: LiveData<MainUiState> = mutableUiState

    // UI state codes: 1 disconnected, 2 connecting, 3 connected, 4 failed
    private fun updateState(
        state: Int,
        isReConnect: Boolean = false,
        vpsInfo: VpsList.VpsInfo? = null,
    ) {
        mutableUiState.value = MainUiState(state, isReConnect, vpsInfo)
    }

    val vpnIcon = ObservableField<Bitmap>()

    init {
        VpnStateStore.listeners.add(this)
        // Replays the last known state so a new model starts in sync with the current connection.
        onStateChanged(VpnStateStore.lastState)
    }

    override fun onStateChanged(state: VPN.VPNState) {
        // Cleared on every state change; only CONNECTED sets it, to the connect time.
        vpnManager.connectStartTimeStr = ""
        when (state) {
            VPN.VPNState.CONNECTED -> {
                vpnManager.connectStartTimeStr =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                // Cancels the pending timeout toast once connected.
                handler.removeCallbacksAndMessages(null)
                globalCoroutineManager.scope.launch {
                    uploadServerStatusSafeCall(globalCoroutineManager, UploadServerStatusErrorHandler, {}, this@MainViewModel)
                }
                val vpsInfo = vpnManager.currentVps
                AppInfoManager.modifyStatusVpsList(vpsInfo)
                vpsInfo?.apply {
                    vpnIcon.set(icon())
                }
                updateState(3, vpsInfo = vpsInfo)
            }
            VPN.VPNState.CONNECTING -> updateState(2)
            VPN.VPNState.CONNECT_FAIL -> updateState(4)
            VPN.VPNState.NOT_CONNECTED -> {
                handler.removeCallbacksAndMessages(null)
                // While a directConnect or reconnect attempt is in flight, NOT_CONNECTED leaves the
                // UI state unchanged.
                if (connecting) {
                    return
                }
                updateState(1)
            }
            else -> {}
        }

        // The connecting flag is cleared only on CONNECTED or CONNECT_FAIL, never on NOT_CONNECTED.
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
        globalCoroutineManager.scope.launch {
            directConnectSafeCall(vpsInfo, activity, DirectConnectErrorHandler, null)
        }
    }

    fun disconnect() {
        updateState(1)
        vpnIcon.set(null)
        globalCoroutineManager.scope.launch {
            disConnectSafeCall(DisConnectErrorHandler, null)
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

    // Disconnects when connected, ignores the call while a connection is in progress
    fun connect(activity: FragmentActivity) {
        when (mutableUiState.value?.state) {
            2 -> {
                return
            }
            3 -> {
                disconnect()
                return
            }
        }
        // Unlike directConnect and reconnect, this does not set connecting, so a NOT_CONNECTED
        // event during it resets the UI to 1.
        timeoutToast()
        globalCoroutineManager.safeCall(catchBody = {
            LogUtils.e("首页智能连接vpn失败: ${it.message}", true)
        }) {
            vpnManager.connect(activity)
        }
    }
}
