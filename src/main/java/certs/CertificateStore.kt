package certs

import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap

/** The trusted CA certificates of the IKEv2 engine, by alias (the SHA-1 of the encoded certificate). */
object CertificateStore {
    private val certificates = ConcurrentHashMap<String, X509Certificate>()

    @JvmStatic
    fun addCertificate(certificate: X509Certificate) {
        certificates[alias(certificate)] = certificate
    }

    @JvmStatic
    fun aliases(): List<String> = certificates.keys.sorted()

    @JvmStatic
    fun get(alias: String): X509Certificate? = certificates[alias]

    @JvmStatic
    fun alias(certificate: X509Certificate): String =
        "local:" + MessageDigest.getInstance("SHA-1").digest(certificate.encoded)
            .joinToString("") { "%02x".format(it) }
}
