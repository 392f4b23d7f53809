package com.dorlara.ikev2.security;

import java.security.Provider;

/**
 * Registers the KeyStore type "LocalCertificateStore": the IKEv2 engine's trusted CA certificates
 * from CertificateStore, read-only.
 */
public class LocalCertificateKeyStoreProvider extends Provider {
    public static final String TYPE = "LocalCertificateStore";

    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", "1.0", "KeyStore over the app's CA certificates");
        put("KeyStore." + TYPE, LocalCertificateKeyStoreSpi.class.getName());
    }
}
