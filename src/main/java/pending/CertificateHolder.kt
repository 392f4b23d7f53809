package pending

import java.security.cert.X509Certificate

/** A CA certificate waiting for the IKEv2 plugin's initialize. */
object CertificateHolder {
    @JvmField
    @Volatile
    var pendingCertificate: X509Certificate? = null
}
