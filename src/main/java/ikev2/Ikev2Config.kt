package ikev2

import certs.CertificateStore
import pending.CertificateHolder
import vpnstate.VpnState
import java.security.cert.X509Certificate

/** IKEv2 credentials and CA read from assets/cert. */
object Ikev2Config {
    @Volatile
    var username: String = ""

    @Volatile
    var password: String = ""

    @Volatile
    var remoteId: String = ""

    /** Goes to the certificate store once the plugin is ready, until then to CertificateHolder. */
    @Volatile
    var caCertificate: X509Certificate? = null
        set(value) {
            field = value
            if (value == null) return
            if (VpnState.isReady) CertificateStore.addCertificate(value)
            else CertificateHolder.pendingCertificate = value
        }
}
