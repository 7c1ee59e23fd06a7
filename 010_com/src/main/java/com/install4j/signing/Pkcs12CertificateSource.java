/*
 * Loads a PKCS#12 key store into the inherited certificate chain and private key. Construction
 * first tries without a password. If that raises InvalidPasswordException, the source is marked
 * password-required and stays empty until unlock reloads it with a password. Subclasses can defer
 * loading, filter chains by subject and change the no-keys message.
 */
package com.install4j.signing;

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
    private boolean passwordRequired;

    public Pkcs12CertificateSource(final File f) throws NoUsableCertificateException, IOException {
        this(f, true);
    }

    /**
     * With loadKeyStore false nothing is read and passwordRequired stays false until a subclass
     * calls loadCertificates.
     */
    protected Pkcs12CertificateSource(final File f, boolean loadKeyStore) throws NoUsableCertificateException, IOException {
        super(f);

        if (loadKeyStore)
            loadCertificates();
    }

    protected void loadCertificates() throws NoUsableCertificateException {
        try {
            loadKeyStore(null); // No password provided
        } catch (InvalidPasswordException e) {
            // A password failure is not an error at this point; it only marks the source as
            // needing unlock.
            passwordRequired = true;
        }
        validateCertificates();
    }

    private void validateCertificates() throws NoUsableCertificateException {
        // While a password is still required, an empty chain is expected, so no exception is
        // thrown.
        if (!passwordRequired && certificates.size() == 0)
            throw new NoUsableCertificateException(file + " does not contain readable certificates");
    }

    private void loadKeyStore(String password) throws NoUsableCertificateException, InvalidPasswordException {
        // A null password loads the key store without a password.
        final char[] passwordChars = password == null ? null : password.toCharArray();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file))) {
                ks.load(bin, passwordChars);
            }

            Enumeration enumeration = ks.aliases();
            Certificate[] certificates = null;
            String keyAlias = null;
            // The first alias whose chain's first subject DN is accepted wins; for example, with
            // aliases a (rejected) and b (accepted), b is used. An alias without a chain ends the
            // search with a password error.
            while (certificates == null && enumeration.hasMoreElements()) {
                keyAlias = (String) enumeration.nextElement();
                certificates = ks.getCertificateChain(keyAlias);
                if (certificates == null) {
                    throw new InvalidPasswordException("Password might be wrong or missing.");
                }
                if (!acceptsSubject(((X509Certificate) certificates[0]).getSubjectDN().getName()))
                    certificates = null;
            }
            if (certificates == null)
                throw new NoUsableCertificateException(getNoKeysMessage());
            // A successful load replaces any chain from an earlier load.
            this.certificates.clear();
            for (Certificate certificate : certificates)
                this.certificates.add((X509Certificate) certificate);
            // The key is recovered with the same password used to open the store.
            this.privateKey = (PrivateKey) ks.getKey(keyAlias, passwordChars);
        } catch (FileNotFoundException e) {
            throw new InvalidPasswordException("The certificate file could not be found.");
        } catch (IOException e) {
            // Stack traces are printed only when the system property
            // install4j.printPasswordException is "true"; a cause of UnrecoverableKeyException
            // picks the firmer message.
            if (Boolean.getBoolean("install4j.printPasswordException"))
                e.printStackTrace();
            if (e.getCause() instanceof UnrecoverableKeyException) {
                throw new InvalidPasswordException("Password seems to be wrong.", e.getCause());
            } else {
                throw new InvalidPasswordException("Password might be wrong.", e.getCause());
            }
        } catch (UnrecoverableKeyException e) {
            if (Boolean.getBoolean("install4j.printPasswordException"))
                e.printStackTrace();
            throw new InvalidPasswordException("Password seems to be wrong.", e);
        } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
            throw new NoUsableCertificateException(e);
        }

    }

    protected String getNoKeysMessage() {
        return "No keys found in PKCS12 file";
    }

    /**
     * Accepts every subject by default, so the first alias that has a chain is used.
     */
    protected boolean acceptsSubject(String subjectName) {
        return true;
    }

    @Override
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    @Override
    public void unlock(String password) throws NoUsableCertificateException, InvalidPasswordException {
        // This is a no-op once unlocked. If loading throws, the flag below is never cleared, so
        // the source still requires a password.
        if (passwordRequired) {
            loadKeyStore(password);
            passwordRequired = false;
            validateCertificates();
        }
    }
}
