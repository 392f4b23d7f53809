/*
 * Backs the LocalCertificateStore KeyStore type with CertificateStore. Every read asks
 * CertificateStore again, so aliases and certificates are whatever it holds at that call. Entries
 * are certificates only, so key, chain and date queries give null or false, and every write or
 * store throws UnsupportedOperationException.
 */
package com.dorlara.ikev2.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import certs.CertificateStore;

/** Read-only KeyStore over CertificateStore: certificate entries only. */
public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        // Gives null for an unknown alias; engineContainsAlias and engineIsCertificateEntry rely
        // on that.
        return CertificateStore.get(alias);
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineDeleteEntry(String alias) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(CertificateStore.aliases());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return CertificateStore.get(alias) != null;
    }

    @Override
    public int engineSize() {
        // Counts the same list that engineAliases enumerates, so the two agree.
        return CertificateStore.aliases().size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        // This is a linear scan using equals: it returns the first matching alias, or null when
        // none matches.
        for (String alias : CertificateStore.aliases()) {
            if (cert.equals(CertificateStore.get(alias))) return alias;
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }

    /**
     * Ignores both stream and password, so KeyStore.load(null, null) just marks the store as
     * loaded, which KeyStore requires before any other call.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}
