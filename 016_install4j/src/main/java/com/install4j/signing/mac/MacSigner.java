package com.install4j.signing.mac;

import com.install4j.signing.CertificateCodeSigner;
import com.install4j.signing.SigningException;

import java.io.File;

/**
 * The Mac OS X code signer from a PKCS #12 key store file.
 */
public class MacSigner extends CertificateCodeSigner {
    public MacSigner(File keyStoreFile) throws SigningException {
        super(keyStoreFile);
    }
}
