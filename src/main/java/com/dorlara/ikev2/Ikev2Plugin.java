/*
 * Registers, via AutoService's service-file generation, a VpnFactory that builds Ikev2 instances
 * under Ikev2's plugin key. Loading the class first adds a key-store security provider and then
 * loads the native bridge library, since static blocks run in textual order. initialize stores the
 * application context, moves any parked certificate into CertificateStore, and only then marks
 * VpnState ready.
 */
package com.dorlara.ikev2;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.dorlara.ikev2.security.LocalCertificateKeyStoreProvider;
import com.dorlara.vpncore.base.VPN;

import java.security.Security;
import java.security.cert.X509Certificate;

import certs.CertificateStore;

import app.AppContextHolder;

import factory.VpnFactory;

import pending.CertificateHolder;

import vpnstate.VpnState;

import plugin.PluginKey;

@AutoService(VpnFactory.class)
public class Ikev2Plugin implements VpnFactory {

    static {
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    @Override
    public VPN createVpn() {
        return new Ikev2();
    }

    @Override
    public PluginKey getPluginKey() {
        return Ikev2.pluginKey;
    }

    @Override
    public void initialize(Context context) {
        // Only the application context is stored in the static holder, so no activity context is
        // held there.
        AppContextHolder.appContext = context.getApplicationContext();
        X509Certificate certificate = CertificateHolder.pendingCertificate;
        if (certificate != null) {
            CertificateStore.addCertificate(certificate);
            // Clearing the holder stops the same certificate from being added again on a later
            // initialize call.
            CertificateHolder.pendingCertificate = null;
        }
        // From now on a new CA certificate goes straight to the store.
        VpnState.isReady = true;
    }

    static {
        System.loadLibrary("androidbridge");
    }
}
