package utils

import ikev2.Ikev2Config
import java.security.cert.X509Certificate

/** Puts [certificate] into the IKEv2 certificate store; null changes nothing. */
fun updateCaCertificate(certificate: X509Certificate?) {
    if (certificate == null) return
    Ikev2Config.caCertificate = certificate
}
