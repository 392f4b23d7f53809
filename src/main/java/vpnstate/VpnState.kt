package vpnstate

/** Whether the IKEv2 plugin has been initialised (its certificate store is ready). */
object VpnState {
    @JvmField
    @Volatile
    var isReady: Boolean = false
}
