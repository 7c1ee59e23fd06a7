package com.install4j.signing;

import java.io.File;

/**
 * The Windows code signer from a PKCS #12 key store file.
 */
public class Pkcs12Signer extends CertificateCodeSigner {
    public Pkcs12Signer(File keyStoreFile) throws SigningException {
        super(keyStoreFile);
    }
}
