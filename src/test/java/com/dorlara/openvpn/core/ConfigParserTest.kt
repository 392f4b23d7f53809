package com.dorlara.openvpn.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigParserTest {
    private fun parse(text: String) = ConfigParser().run { parseConfig(text.reader()); convertProfile() }

    @Test
    fun readsRemotesConnectionBlocksAndInlineCa() {
        val p = parse(
            """
            # comment
            client
            proto tcp-client
            port 443
            connect-timeout 7
            remote 127.0.0.1
            remote 127.0.0.2 1195 udp
            setenv FRIENDLY_NAME "Local one"
            ; other comment
            auth-user-pass
            cipher AES-256-GCM
            <connection>
            remote 127.0.0.3 8443
            proto udp
            </connection>
            <ca>
            PEM
            </ca>
            """.trimIndent()
        )
        assertEquals("Local one", p.mName)
        assertEquals(
            listOf("127.0.0.1:443/tcp/7", "127.0.0.2:1195/udp/7", "127.0.0.3:8443/udp/7"),
            p.mConnections.map { "${it.mServerName}:${it.mServerPort}/${if (it.mUseUdp) "udp" else "tcp"}/${it.mConnectTimeout}" }
        )
        assertEquals(listOf(true, "AES-256-GCM", "PEM\n"), listOf(p.mAuthUserPass, p.mCipher, p.mCaCert))
    }

    @Test
    fun badConfigsFailWithTheParserError() {
        for ((text, message) in listOf(
            "remote a 1194\n<ca>\nPEM" to "Unclosed inline block <ca>",
            "remote a 70000" to "Invalid port: 70000",
            "client\ndev tun" to "No remote in the config",
            "remote a 1194 sctp" to "Unsupported protocol: sctp",
            "setenv FRIENDLY_NAME \"open" to "Unbalanced quote in: setenv FRIENDLY_NAME \"open",
        )) {
            assertEquals(message, assertThrows(ConfigParser.ConfigParseError::class.java) { parse(text) }.message)
        }
    }
}
