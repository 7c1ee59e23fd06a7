package com.install4j.signing;

import com.install4j.keystore.PasswordException;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The private key and certificate chain that a build signs executables with. The first certificate
 * is the signing certificate, the others form its chain. An encrypted key is only available after
 * the right password has been given.
 */
public abstract class CodeSigner {
    private final File certificateFile;

    protected PrivateKey privateKey;
    protected List<X509Certificate> certificates = new ArrayList<>();

    protected CodeSigner(File certificateFile) {
        this.certificateFile = certificateFile;
    }

    public File getCertificateFile() {
        return certificateFile;
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public abstract boolean needsPassword();

    public abstract void decrypt(String password) throws SigningException, PasswordException;

    /**
     * Unlocks the key with the password; a wrong password leaves it locked.
     */
    public void setPassword(String password) throws SigningException, WrongPasswordException {
        try {
            decrypt(password);
        } catch (WrongPasswordException e) {
            throw e;
        } catch (PasswordException e) {
            throw new WrongPasswordException(e.getMessage());
        }
    }
}
