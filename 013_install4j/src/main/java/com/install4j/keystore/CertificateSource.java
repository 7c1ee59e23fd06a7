package com.install4j.keystore;

import java.io.File;
import java.security.PrivateKey;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A certificate chain and private key read from a key file.
 */
public abstract class CertificateSource {
    protected List certificates = new ArrayList();
    protected PrivateKey privateKey;
    protected File file;

    static {
        // the CMS signer asks for the provider "BC"
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    protected CertificateSource(File file) throws KeystoreException {
        if (!file.isFile()) {
            throw new KeystoreException(file + " does not exist");
        }
        this.file = file;
    }

    public abstract boolean isPasswordRequired();

    public abstract void unlock(String password) throws KeystoreException, PasswordException;

    public List getCertificates() {
        return certificates;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public File getFile() {
        return file;
    }
}
