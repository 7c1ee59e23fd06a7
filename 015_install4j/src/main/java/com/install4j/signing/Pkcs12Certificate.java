package com.install4j.signing;

import java.io.File;

/**
 * The Windows code signing certificate from a PKCS #12 key store file.
 */
public class Pkcs12Certificate extends KeyStoreCertificate {
    public Pkcs12Certificate(File keyStoreFile) {
        super(keyStoreFile);
    }
}
