package com.install4j.signing;

import java.io.File;

/**
 * A code signer from a PKCS #12 key store file, as the command line signer reads it.
 */
public class KeystoreCertificateSource extends CertificateCodeSigner {
    public KeystoreCertificateSource(File keyStoreFile) throws SigningException {
        super(keyStoreFile);
    }
}
