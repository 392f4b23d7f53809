package vpnstate

import android.os.Handler
import android.os.Looper
import com.dorlara.vpncore.base.VPN
import com.dorlara.vpncore.base.VPN.VPNState
import plugin.PluginKey
import java.util.concurrent.CopyOnWriteArrayList

/** The VPN state the app sees, and the nodes tried by the last connect. */
object VpnStateStore {
    val listeners: MutableList<VPN.Listener> = CopyOnWriteArrayList()

    @Volatile
    var lastState: VPNState = VPNState.NOT_CONNECTED
        private set

    val nodes: MutableList<NodeStatus> = CopyOnWriteArrayList()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun getState(): VPNState = lastState

    /** Stores [state] at once; the listeners hear it on the main thread. */
    fun setState(state: VPNState) {
        lastState = state
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.forEach { it.onStateChanged(state) }
        } else {
            mainHandler.post { listeners.forEach { it.onStateChanged(state) } }
        }
    }

    /** One tried server: [delay] in ms until it connected or failed; [disabled] when it did not connect. */
    class NodeStatus(
        val port: String,
        val protocol: PluginKey,
        var delay: Long,
        var connected: Boolean,
        var disabled: Boolean,
    )
}
