/*
 * Loads a signing certificate chain and its private key from a PKCS#12 file. The constructor first
 * tries to open the file with no password. If that fails with a PasswordException, it only records
 * that a password is needed, and unlock later reloads the file with the given password. Each
 * successful load replaces the inherited certificates list with the first accepted chain and sets
 * the inherited privateKey. Subclasses choose which chain is taken through acceptSubject and
 * change the error text through missingKeyMessage.
 */
package com.install4j.keystore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class Pkcs12CertificateSource extends CertificateSource {
    /**
     * True while the file could not be read without a password; only a successful unlock clears
     * it.
     */
    private boolean passwordRequired;

    public Pkcs12CertificateSource(File file) throws KeystoreException {
        super(file);

        try {
            loadKeyStore(null);
        } catch (PasswordException e) {
            passwordRequired = true;
        }

        // This runs even while a password is pending, but checkCertificates skips its empty-list
        // test in that case, so a locked file does not fail construction.
        checkCertificates();
    }

    private void checkCertificates() throws KeystoreException {
        if (!passwordRequired && certificates.size() == 0) {
            throw new KeystoreException(file + " does not contain readable certificates");            
        }
    }

    /**
     * Opens the file with the given password (null tries none), then walks the aliases in order
     * and takes the first one whose chain exists and whose leaf subject passes acceptSubject. An
     * alias with no chain ends the search at once with a PasswordException instead of moving on to
     * the next alias. IOExceptions are reported as password problems and other failures as
     * KeystoreException.
     */
    private void loadKeyStore(String password) throws KeystoreException, PasswordException {
        char[] clearTextPassword = password == null ? null : password.toCharArray();
        char[] passwordChars = clearTextPassword;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                keyStore.load(inputStream, clearTextPassword);
            } finally {
                inputStream.close();
            }

            Certificate[] chain = null;
            String keyAlias = null;
            Enumeration aliases = keyStore.aliases();
            while (chain == null && aliases.hasMoreElements()) {
                keyAlias = (String) aliases.nextElement();
                chain = keyStore.getCertificateChain(keyAlias);
                if (chain == null) {
                    // this also seems to happen if the password is invalid
                    throw new PasswordException("Password might be wrong or missing.");
                } else {
                    // Only the first element, the leaf, is tested; rejecting it sets chain back to
                    // null so the loop tries the next alias, and running out of aliases leads to
                    // the missing-key error.
                    X509Certificate firstCertificate = (X509Certificate) chain[0];                    
                    if (!acceptSubject(firstCertificate.getSubjectDN().getName())) {
                        chain = null;
                    }
                }
            }
            if (chain == null) {
                throw new KeystoreException(missingKeyMessage());
            }

            // The list is cleared only after a chain has been found, so a load that throws earlier
            // leaves the previous certificates in place.
            certificates.clear();
            for (Certificate aChain : chain) {
                certificates.add((X509Certificate) aChain);
            }
                        
            // The key is recovered with the same password that opened the store.
            privateKey = (PrivateKey) keyStore.getKey(keyAlias, passwordChars);
        } catch (FileNotFoundException e) {
            throw new KeystoreException(e);
        } catch (IOException e) {
            if (e.getCause() instanceof UnrecoverableKeyException) {
                // this should happen if the password is invalid
                throw new PasswordException("Password seems to be wrong.", e.getCause());
            }
            throw new PasswordException("Password might be wrong.", e.getCause());
        } catch (CertificateException e) {
            throw new KeystoreException(e);
        } catch (UnrecoverableKeyException e) {
            throw new KeystoreException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new KeystoreException(e);
        } catch (KeyStoreException e) {
            throw new KeystoreException(e);
        }
    }

    protected String missingKeyMessage() {
        return "No keys found in PKCS12 file";
    }

    protected boolean acceptSubject(String subject) {
        return true;
    }

    @Override
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    @Override
    public void unlock(String password) throws KeystoreException, PasswordException {
        // Does nothing when no password was needed or once unlocked. The flag is cleared only
        // after loadKeyStore returns, so a wrong password leaves the source locked for another
        // attempt; checkCertificates then rejects an empty result.
        if (passwordRequired) {
            loadKeyStore(password);
            passwordRequired = false;
            checkCertificates();
        }
    }
}
