/*
 * Runs the VPN as a bound service. autoConnect tries one new plugin per server, waits for each
 * outcome through awaitOutcome, records every try in VpnStateStore.nodes and keeps the first
 * plugin that connects as active. disconnect stops a running try or the active plugin. Plugins
 * report back through onStateChanged, which sends an outcome to the pending wait, if there is one,
 * or else to the store. The fields are volatile because those reports can arrive on any thread.
 */
package com.dorlara.vpncore

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import app.netmonitor.BlackListLoader
import com.dorlara.vpncore.base.VPN
import com.dorlara.vpncore.base.VPN.VPNState
import com.dorlara.vpncore.impl.DefaultNotificationFactory
import connection.ConnectionGroup
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeoutOrNull
import registry.VpnRegistry
import vpnstate.VpnStateStore

/**
 * Runs the VPN: tries the connection groups in order through their plugins, keeps the first server
 * that connects, and publishes the combined state to VpnStateStore.
 */
class VpnStatusService : Service(), VPN.Listener {

    /**
     * Returned to bound clients so they can call autoConnect and disconnect on this same instance.
     */
    inner class LocalBinder : Binder() {
        val service: VpnStatusService
            get() = this@VpnStatusService
    }

    private val binder = LocalBinder()
    /**
     * Main.immediate runs autoConnect and disconnect on the main thread; SupervisorJob keeps one
     * failed job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * True while the loop should keep trying; disconnect clears it to end the loop and to refuse a
     * server that connects late.
     */
    @Volatile
    var autoConnecting = false

    /** The plugin being tried, and the one that connected. */
    @Volatile
    private var attempt: VPN? = null

    @Volatile
    private var active: VPN? = null

    /** Set while a plugin's connect or disconnect waits for its outcome. */
    @Volatile
    private var waiter: CompletableDeferred<VPNState>? = null

    /**
     * The latest autoConnect job, which disconnect waits on.
     */
    private var connectJob: Deferred<Boolean>? = null

    override fun onCreate() {
        super.onCreate()
        VpnRegistry.initialize(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** Completes true when a server connected, false when every one failed or it was stopped. */
    fun autoConnect(groups: List<ConnectionGroup>): Deferred<Boolean> {
        val job = scope.async {
            autoConnecting = true
            if (!BlackListLoader.blackListLoaded) {
                BlackListLoader.blackListSet.addAll(BlackListLoader.readBlackList(this@VpnStatusService))
                BlackListLoader.blackListLoaded = true
            }
            VpnStateStore.setState(VPNState.CONNECTING)
            // The service goes to the foreground before the first try; success replaces this
            // notification through notifyState, and failure removes it.
            startForeground(DefaultNotificationFactory.NOTIFICATION_ID, DefaultNotificationFactory.create(this@VpnStatusService, VPNState.CONNECTING))
            for (group in groups) {
                // A group whose plugin has no factory is skipped entirely.
                val factory = VpnRegistry.factory(group.plugin) ?: continue
                for (spec in group.connections) {
                    // Only this inner loop breaks; later groups still look up their factory, but
                    // each breaks before any try.
                    if (!autoConnecting) break
                    val vpn = factory.createVpn()
                    attempt = vpn
                    vpn.onAttach(this@VpnStatusService)
                    vpn.applyConnections(listOf(spec))
                    val start = SystemClock.elapsedRealtime()
                    // Example: connectTimeout 10 waits up to 10000 ms. A timeout yields null,
                    // which counts as not connected, just as CONNECT_FAIL does.
                    val result = awaitOutcome(spec.connectTimeout * 1000L) { vpn.connect() }
                    val connected = result == VPNState.CONNECTED
                    // Every try is recorded with its elapsed time and outcome, failures included;
                    // a null port is stored as an empty string.
                    VpnStateStore.nodes.add(
                        VpnStateStore.NodeStatus(spec.serverPort ?: "", group.plugin, SystemClock.elapsedRealtime() - start, connected, !connected)
                    )
                    // autoConnecting is checked again because disconnect may have cleared it
                    // during the wait; in that case a connected plugin is stopped like a failed
                    // one.
                    if (connected && autoConnecting) {
                        attempt = null
                        active = vpn
                        autoConnecting = false
                        VpnStateStore.setState(VPNState.CONNECTED)
                        notifyState(VPNState.CONNECTED)
                        return@async true
                    }
                    // A plugin still connecting after its timeout is stopped, with a wait of up to
                    // STOP_TIMEOUT_MS, before it is detached.
                    if (vpn.isActive()) awaitOutcome(STOP_TIMEOUT_MS) { vpn.disconnect() }
                    vpn.onDetach()
                    attempt = null
                }
            }
            // A stop asked by disconnect() publishes its own state.
            if (autoConnecting) {
                autoConnecting = false
                VpnStateStore.setState(VPNState.CONNECT_FAIL)
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
            false
        }
        connectJob = job
        return job
    }

    /** Stops a connect in progress or the connected plugin; the store is idle when this completes. */
    fun disconnect(): Deferred<Unit> = scope.async {
        autoConnecting = false
        val job = connectJob
        // Stopping the current try makes its plugin report an outcome, which ends the loop's wait
        // early; the loop then breaks on autoConnecting, and this wait is bounded by
        // STOP_TIMEOUT_MS.
        if (job != null && job.isActive) {
            attempt?.let { if (it.isActive()) it.disconnect() }
            withTimeoutOrNull(STOP_TIMEOUT_MS) { job.await() }
        }
        // active is cleared before the stop, so states that arrive after the wait ends are dropped
        // by onStateChanged instead of being published.
        val vpn = active
        active = null
        if (vpn != null) {
            if (vpn.isActive()) awaitOutcome(STOP_TIMEOUT_MS) { vpn.disconnect() }
            vpn.onDetach()
        }
        VpnStateStore.setState(VPNState.NOT_CONNECTED)
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * The waiter is set before action runs because a plugin may report its outcome synchronously
     * inside connect, as Ikev2 does without a spec. Returns null on timeout, and clears the waiter
     * even when action throws.
     */
    private suspend fun awaitOutcome(timeoutMs: Long, action: suspend () -> Unit): VPNState? {
        val w = CompletableDeferred<VPNState>()
        waiter = w
        try {
            action()
            return withTimeoutOrNull(timeoutMs) { w.await() }
        } finally {
            waiter = null
        }
    }

    /**
     * From the plugins, on any thread. While a connect or disconnect waits, the plugin's outcome goes
     * to that wait only; later a drop of the connected tunnel reaches the store.
     */
    override fun onStateChanged(state: VPNState) {
        val w = waiter
        if (w != null) {
            // Only end states complete the wait; CONNECTING and DISCONNECTING are dropped, and
            // complete keeps the first outcome if several arrive.
            if (state == VPNState.CONNECTED || state == VPNState.CONNECT_FAIL || state == VPNState.NOT_CONNECTED) {
                w.complete(state)
            }
            return
        }
        // When nothing is waiting and nothing is connected, states are dropped.
        if (active == null) return
        // When the connected tunnel drops, the store is set to NOT_CONNECTED even on CONNECT_FAIL,
        // and the foreground notification is removed.
        if (state == VPNState.NOT_CONNECTED || state == VPNState.CONNECT_FAIL) {
            active = null
            VpnStateStore.setState(VPNState.NOT_CONNECTED)
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            VpnStateStore.setState(state)
        }
    }

    /** Traffic of the connected tunnel, from the engine. */
    fun updateNotification(totalIn: Long, totalOut: Long, deltaIn: Long, deltaOut: Long) {
        // Traffic is shown only while a tunnel is connected; posting with the same ID replaces the
        // foreground notification.
        if (active == null) return
        getSystemService(NotificationManager::class.java).notify(
            DefaultNotificationFactory.NOTIFICATION_ID,
            DefaultNotificationFactory.create(this, VPNState.CONNECTED, totalIn, totalOut, deltaIn, deltaOut)
        )
    }

    private fun notifyState(state: VPNState) {
        getSystemService(NotificationManager::class.java).notify(
            DefaultNotificationFactory.NOTIFICATION_ID, DefaultNotificationFactory.create(this, state)
        )
    }

    companion object {
        /**
         * The upper bound for each stop wait: a plugin's disconnect, and disconnect's wait on a
         * running connect job.
         */
        private const val STOP_TIMEOUT_MS = 5000L
    }
}
