package com.install4j.signing;

import com.install4j.keystore.KeystoreException;
import com.install4j.keystore.PasswordException;
import com.install4j.keystore.Pkcs12CertificateSource;

import java.io.File;
import java.security.cert.X509Certificate;

/**
 * A code signer whose key and certificate chain come from a PKCS #12 key store file. A key store
 * that opens without a password is read at once, an encrypted one by decrypt.
 */
public class CertificateCodeSigner extends CodeSigner {
    private final Pkcs12CertificateSource certificateSource;

    public CertificateCodeSigner(File keyStoreFile) throws SigningException {
        super(keyStoreFile);
        try {
            certificateSource = new Pkcs12CertificateSource(keyStoreFile);
        } catch (KeystoreException e) {
            throw new SigningException(e);
        }
        readKey();
    }

    /**
     * The opened key store, for the Mach-O signer.
     */
    public Pkcs12CertificateSource getCertificateSource() {
        return certificateSource;
    }

    @Override
    public boolean needsPassword() {
        return certificateSource.isPasswordRequired();
    }

    @Override
    public void decrypt(String password) throws SigningException, PasswordException {
        try {
            certificateSource.unlock(password);
        } catch (KeystoreException e) {
            throw new SigningException(e);
        }
        readKey();
    }

    private void readKey() {
        if (!certificateSource.isPasswordRequired()) {
            certificates.clear();
            for (Object certificate : certificateSource.getCertificates()) {
                certificates.add((X509Certificate)certificate);
            }
            privateKey = certificateSource.getPrivateKey();
        }
    }
}
