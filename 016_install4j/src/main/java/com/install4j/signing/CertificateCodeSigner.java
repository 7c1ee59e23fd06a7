package com.install4j.signing;

import com.install4j.codesign.PasswordException;

import java.io.File;

/**
 * A code signer whose key and certificate chain come from a PKCS #12 key store file: the first
 * private key entry with a certificate is used.
 */
public class CertificateCodeSigner extends CodeSigner {

    public CertificateCodeSigner(File keyStoreFile) {
        super(keyStoreFile);
    }

    @Override
    public boolean needsPassword() {
        return privateKey == null;
    }

    @Override
    public void decrypt(String password) throws SigningException, PasswordException {
        Pkcs12Certificate keyStore = new Pkcs12Certificate(getCertificateFile());
        try {
            keyStore.unlock(password);
        } catch (AuthenticationException e) {
            throw new WrongPasswordException(e.getMessage());
        }
        KeyStoreCertificate.KeyEntry entry = keyStore.getEntries().get(0);
        certificates.clear();
        certificates.addAll(entry.getChain());
        privateKey = entry.getPrivateKey();
    }
}
