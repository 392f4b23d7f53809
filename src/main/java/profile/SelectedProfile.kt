package profile

import com.dorlara.openvpn.core.VpnProfile

/** The OpenVPN profile read from assets/cert at start. */
object SelectedProfile {
    @Volatile
    var profile: VpnProfile? = null
}
