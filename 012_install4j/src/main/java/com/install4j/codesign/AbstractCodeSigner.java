package com.install4j.codesign;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the key stores that sign code: the key store file, the certificate chain of the signing
 * key (signer first) and the private key. Registers the BouncyCastle provider ("BC") that the
 * signers use.
 */
public abstract class AbstractCodeSigner {

    /**
     * The provider that key stores are loaded with unless a subclass falls back to the JDK's.
     */
    protected static final Provider defaultProvider;

    static {
        Provider provider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (provider == null) {
            provider = new BouncyCastleProvider();
            Security.addProvider(provider);
        }
        defaultProvider = provider;
    }

    /**
     * Bytes reserved beyond the key store size for the signature value, its attributes and a
     * timestamp token.
     */
    protected long signatureOverhead = 4096;

    protected final File file;
    protected final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    protected PrivateKey privateKey;

    protected AbstractCodeSigner(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public List<X509Certificate> getCertificates() throws IOException, CertificateException {
        return certificates;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    protected @Nullable Provider getProvider() {
        return defaultProvider;
    }

    public abstract boolean isPasswordRequired();

    public abstract void providePassword(String password) throws KeystoreException, PasswordException;

    /**
     * The error for a key store whose chain holds only the signing certificate.
     */
    public KeystoreException createSingleCertificateException() {
        return new KeystoreException(file + " contains only the signing certificate. The certificate chain with the intermediate certificates must be included.");
    }
}
