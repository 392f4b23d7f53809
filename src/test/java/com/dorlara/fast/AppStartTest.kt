/*
 * Runs under Robolectric with App as the application, so App's start has already run before the
 * test body. The assertions then read the global objects that start filled in.
 */
package com.dorlara.fast

import com.dorlara.vpncore.VpnStatusService
import ikev2.Ikev2Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import profile.SelectedProfile
import java.security.KeyStore

/** App start reads assets/cert: the OpenVPN profile, the IKEv2 credentials, and the CA for the IKEv2 store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppStartTest : ScreenTest() {
    @Test
    fun startReadsCertIntoProfileIkev2ConfigAndCertificateStore() {
        val profile = SelectedProfile.profile!!
        assertEquals("Dorlara Fast", profile.mName)
        assertEquals("127.0.0.1:1194 udp", profile.mConnections.single().run { "$mServerName:$mServerPort ${if (mUseUdp) "udp" else "tcp"}" })
        assertEquals(listOf("dorlara", "dorlara-local", "127.0.0.1"), listOf(Ikev2Config.username, Ikev2Config.password, Ikev2Config.remoteId))
        // The store is read only after the service is created, and the test expects the CA to be
        // in it by then.
        Robolectric.buildService(VpnStatusService::class.java).create()
        val store = KeyStore.getInstance("LocalCertificateStore").apply { load(null, null) }
        // single() fails unless the store holds exactly one alias, so an empty store or a
        // duplicate entry also fails the test.
        assertEquals(Ikev2Config.caCertificate, store.getCertificate(store.aliases().toList().single()))
    }
}
