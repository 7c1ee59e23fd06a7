package com.install4j.signing.windows;

import com.install4j.config.ProjectConfig;
import com.install4j.signing.SigningCertificate;
import com.install4j.signing.SigningException;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HexFormat;

/**
 * A certificate from the Windows certificate store of the user, chosen by its thumbprint, or by
 * its subject if no thumbprint is given. Only available when building on Windows.
 */
public class WindowsStoreCertificate extends SigningCertificate {
    private final String subject;
    private final String thumbprint;
    private X509Certificate certificate;
    private PrivateKey privateKey;

    public WindowsStoreCertificate(String subject, String thumbprint, ProjectConfig config) throws SigningException {
        this.subject = subject;
        this.thumbprint = thumbprint;
        load();
    }

    public boolean matches(String subject, String thumbprint) {
        return this.subject.equals(subject) && this.thumbprint.equals(thumbprint);
    }

    private void load() throws SigningException {
        try {
            KeyStore keyStore = KeyStore.getInstance("Windows-MY");
            keyStore.load(null, null);
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) instanceof X509Certificate) {
                    X509Certificate candidate = (X509Certificate)keyStore.getCertificate(alias);
                    boolean found = thumbprint.isEmpty()
                            ? candidate.getSubjectX500Principal().getName().equals(subject)
                            : HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(candidate.getEncoded())).equalsIgnoreCase(thumbprint.replace(" ", ""));
                    if (found) {
                        certificate = candidate;
                        privateKey = (PrivateKey)keyStore.getKey(alias, null);
                        return;
                    }
                }
            }
            throw new SigningException("The certificate " + (thumbprint.isEmpty() ? subject : thumbprint) + " was not found in the Windows certificate store.");
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new SigningException("The Windows certificate store cannot be read: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isPasswordRequired() {
        return false;
    }

    @Override
    public void unlock(String password) {
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    @Override
    public X509Certificate getCertificate() {
        return certificate;
    }
}
