/*
 * Stands in for the app host under Robolectric while VPN code runs in tests. VpnTestHost keeps one
 * created instance per service class. It answers bindService for the status and OpenVPN services,
 * and runUntil pumps the main looper and delivers started intents until a condition holds.
 * loadCert installs the OpenVPN profile, the IKEv2 credentials and the CA certificate from the
 * cert asset. LoopbackServer is a one-port server on a background thread that replies to the first
 * client packet of one protocol.
 */
package com.dorlara.vpncore

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.dorlara.openvpn.core.ConfigParser
import com.dorlara.openvpn.core.OpenVPNService
import ikev2.Ikev2Config
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import profile.SelectedProfile
import utils.updateCaCertificate
import vpnstate.VpnStateStore
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/** The host's part under Robolectric: one instance per service, bindings answered, started intents delivered. */
class VpnTestHost(val app: Application) {
    /**
     * Declared above init so the map exists when init starts building services.
     */
    private val services = mutableMapOf<Class<*>, Service>()
    private val bindIntents = mutableListOf<Intent>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(cls: Class<T>): T = services.getOrPut(cls) { Robolectric.buildService(cls).create().get() } as T

    /**
     * Clears the global VpnStateStore so that state from an earlier test cannot satisfy a runUntil
     * condition.
     */
    init {
        VpnStateStore.setState(com.dorlara.vpncore.base.VPN.VPNState.NOT_CONNECTED)
        VpnStateStore.nodes.clear()
        VpnStateStore.listeners.clear()
        // The binder returned here comes from the same cached instance that later started intents
        // reach.
        bindable(Intent(app, VpnStatusService::class.java), service(VpnStatusService::class.java))
        bindable(Intent(app, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE), service(OpenVPNService::class.java))
    }

    /**
     * The intent is recorded so runUntil skips it, and the shadow returns this service's binder
     * for any matching bindService.
     */
    private fun bindable(intent: Intent, service: Service) {
        bindIntents.add(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    /**
     * Throws an AssertionError as soon as timeoutMs passes without done() becoming true; the
     * default is 30 seconds.
     */
    fun runUntil(timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // Drains every started intent queued so far before checking the condition again.
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                // Robolectric also lists bindings as started; the host starts nothing for them.
                if (bindIntents.any { it.filterEquals(intent) }) continue
                // Delivered to the cached instance with flags 0 and startId 1, so repeated starts
                // reuse one service object.
                service(Class.forName(intent.component!!.className) as Class<Service>).onStartCommand(intent, 0, 1)
            }
            // Pauses for 10 ms between passes so work on other threads, such as the loopback
            // servers, can advance.
            Thread.sleep(10)
        }
        // One last idle runs main-looper work queued during the final pass before the caller makes
        // its assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** App start's part: the profile, IKEv2 credentials and CA from assets/cert. */
        fun loadCert(app: Application) {
            // The asset is JSON with ovpn, username, password and strongswan fields; a missing
            // field makes getString throw.
            val json = org.json.JSONObject(app.assets.open("cert").reader().readText())
            SelectedProfile.profile = ConfigParser().run { parseConfig(json.getString("ovpn").reader()); convertProfile() }
            Ikev2Config.username = json.getString("username")
            Ikev2Config.password = json.getString("password")
            // The strongswan text is parsed as an X.509 certificate, and generateCertificate
            // throws if it is not one.
            updateCaCertificate(
                CertificateFactory.getInstance("X.509").generateCertificate(json.getString("strongswan").byteInputStream()) as X509Certificate
            )
        }
    }
}

/** A loopback server answering the first client packet: OpenVPN hard reset or IKE_SA_INIT, over UDP or TCP. */
class LoopbackServer(private val ike: Boolean, udp: Boolean) : AutoCloseable {
    /**
     * Exactly one of the two sockets exists, chosen by udp, and both are bound to the loopback
     * address on an ephemeral port.
     */
    private val udpSocket = if (udp) DatagramSocket(0, InetAddress.getLoopbackAddress()) else null
    private val tcpSocket = if (udp) null else ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    val port: Int = udpSocket?.localPort ?: tcpSocket!!.localPort

    @Volatile
    private var closed = false

    init {
        Thread {
            // Errors are swallowed so the server keeps going; after close the blocked socket call
            // throws and the flag ends the loop.
            while (!closed) runCatching { serveOne() }
        }.start()
    }

    /** Answers one datagram or one TCP client; packets of the other protocol get no answer. */
    private fun serveOne() {
        if (udpSocket != null) {
            val p = DatagramPacket(ByteArray(1500), 1500)
            udpSocket.receive(p)
            val req = p.data.copyOf(p.length)
            // Invalid datagrams are dropped with no reply, and each answer is sent back to the
            // sender's address.
            if (valid(req)) answer(req).let { udpSocket.send(DatagramPacket(it, it.size, p.socketAddress)) }
        } else tcpSocket!!.accept().use { s ->
            val i = DataInputStream(s.getInputStream())
            val o = DataOutputStream(s.getOutputStream())
            // For IKE over TCP, the first six bytes of the stream are skipped before the length is
            // read.
            if (ike) i.readFully(ByteArray(6))
            // Reads a 16-bit unsigned length, then that many payload bytes for OpenVPN or two
            // fewer for IKE.
            val req = ByteArray(i.readUnsignedShort() - if (ike) 2 else 0).also { i.readFully(it) }
            if (!valid(req)) return
            val r = answer(req)
            // The reply is framed the same way, with the IKE length counting its two extra bytes.
            o.writeShort(r.size + if (ike) 2 else 0); o.write(r); o.flush()
            // Blocks until the client sends more or closes, so the socket stays open after the
            // reply is sent.
            i.read()
        }
    }

    /**
     * For IKE, requests shorter than 28 bytes are rejected before byte 18 is compared; for
     * OpenVPN, only the top five bits of the first byte are compared.
     */
    private fun valid(req: ByteArray) = if (ike) req.size >= 28 && req[18] == 34.toByte() else req[0].toInt() shr 3 == 7

    /**
     * IKE gets the request's first 28 bytes with two bytes replaced; OpenVPN gets a 26-byte reply
     * carrying request bytes 1 to 8 at offset 14.
     */
    private fun answer(req: ByteArray): ByteArray = if (ike) {
        req.copyOf(28).also { it[19] = 0x20; it[8] = 7 }
    } else {
        ByteArray(26).also { r ->
            r[0] = (8 shl 3).toByte(); r[9] = 1; req.copyInto(r, 14, 1, 9)
        }
    }

    override fun close() {
        // The flag is set before the sockets close, so the serving thread exits instead of looping
        // on the resulting exception.
        closed = true
        udpSocket?.close(); tcpSocket?.close()
    }
}
