/*
 * Loads the first usable certificate chain and its private key from a PKCS12 file into the
 * certificates list and privateKey inherited from AbstractCodeSigner. Construction first tries to
 * load without a password. If that fails with a PasswordException, the instance only records that
 * a password is needed, and providePassword repeats the load later. Every load goes through
 * loadWithFallback, which retries once with the JDK's default PKCS12 provider when the configured
 * provider rejects the key size. Subclasses narrow which chains count by overriding
 * isAcceptedCertificate and getEmptyKeyStoreMessage.
 */
package com.install4j.codesign;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A KeyStore interface for PKCS12 files.
 */
public class Pkcs12Keystore extends AbstractCodeSigner {

    /**
     * Thrown if loading has to be retried with the JDK's default provider.
     */
    public static class ProviderRetryException extends RuntimeException {
    }

    /**
     * True while the file could not be read without a password; it suppresses the
     * empty-certificate check until providePassword succeeds.
     */
    private boolean passwordRequired;
    /**
     * Null selects the JDK's default PKCS12 implementation; once loadWithFallback sets it to null
     * it stays null for every later load and for getProvider.
     */
    @Nullable private Provider provider = defaultProvider;

    /**
     * Constructs a new keystore reading from <code>file</code>.
     *
     * @param file the PKCS12 file which can be queried for private keys.
     * @throws KeystoreException If an initial keystore access fails due to a technical reason.
     * @throws IOException       If the keystore file cannot be opened for reading.
     */
    public Pkcs12Keystore(File file) throws KeystoreException, IOException {
        this(file, true);
    }

    /**
     * With init false the caller must call initialize itself, which lets a subclass assign its own
     * fields first, because loading calls the overridable isAcceptedCertificate.
     */
    protected Pkcs12Keystore(File file, boolean init) throws KeystoreException, IOException {
        super(file);
        if (init) {
            initialize();
        }
    }

    /**
     * A PasswordException on the password-less attempt is expected for protected files and only
     * sets passwordRequired; a KeystoreException still propagates.
     */
    protected void initialize() throws KeystoreException {
        try {
            loadWithFallback(null);
        } catch (PasswordException ignored) {
            passwordRequired = true;
        }
        checkCertificatesPresent();
    }

    private void checkCertificatesPresent() throws KeystoreException {
        if (!passwordRequired && certificates.size() == 0) {
            throw new KeystoreException(file + " does not contain readable certificates");
        }
    }

    /**
     * ProviderRetryException is thrown only while provider is non-null, so after it is set to null
     * the second load cannot raise it again and the retry happens at most once.
     */
    private void loadWithFallback(String password) throws KeystoreException, PasswordException {
        try {
            loadKeyStore(password);
        } catch (ProviderRetryException e) {
            provider = null;
            loadKeyStore(password);
        }
    }

    @Override
    protected @Nullable Provider getProvider() {
        return provider;
    }

    /**
     * The certificates list is replaced only after a chain is chosen, so a failure while loading
     * the store or choosing the chain leaves the earlier certificates in place.
     */
    private void loadKeyStore(String password) throws KeystoreException, PasswordException, ProviderRetryException {
        char[] symbols = password == null ? null : password.toCharArray();
        try {

            KeyStore store = provider != null ? KeyStore.getInstance("PKCS12", provider) : KeyStore.getInstance("PKCS12");
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                store.load(in, symbols);
            } finally {
                in.close();
            }

            final Enumeration<String> enumeration = store.aliases();
            List<String> aliases = enumeration == null ? Collections.emptyList() : Collections.list(enumeration);
            Certificate[] chain = null;
            String currentAlias = null;
            boolean chainMissing = true;
            // The loop stops at the first alias whose chain is present and accepted, so
            // currentAlias still names that alias afterwards. Example: aliases a and b, where a
            // has a chain with a rejected subject and b has none, end with chain null and
            // chainMissing false.
            for (Iterator<String> iter = aliases.iterator(); chain == null && iter.hasNext(); ) {
                currentAlias = iter.next();
                chain = store.getCertificateChain(currentAlias);
                if (chain != null) {
                    chainMissing = false;
                }
                if (chain != null) {
                    String dnName = ((X509Certificate) chain[0]).getSubjectDN().getName();
                    if (!isAcceptedCertificate(dnName)) {
                        chain = null;
                    }
                }
            }
            // If no alias yields any chain while aliases exist, this is read as a password
            // problem. The example above, where a chain existed but was rejected, reaches the
            // empty-keystore message instead, as does a store with no aliases.
            if (chainMissing && !aliases.isEmpty()) {
                throw new PasswordException("Password might be wrong or missing.");
            }
            if (chain == null) {
                throw new KeystoreException(getEmptyKeyStoreMessage());
            }

            certificates.clear();
            for (Certificate certificate : chain) {
                certificates.add((X509Certificate) certificate);
            }

            // The key is read with the same characters as the store, so a key protected by a
            // different password fails with UnrecoverableKeyException.
            privateKey = (PrivateKey) store.getKey(currentAlias, symbols);
        } catch (FileNotFoundException io) {
            // FileNotFoundException is caught before its superclass IOException, so a missing file
            // is reported as a PasswordException without going through the IOException handling.
            throw new PasswordException("The certificate file could not be found.");
        } catch (RuntimeException e) {
            // Runtime failures, including the casts to X509Certificate and PrivateKey, become
            // PasswordExceptions; stack traces print for all but NullPointerException unless
            // install4j.printPasswordException is set.
            if (!(e instanceof NullPointerException) || Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            if (password != null && !password.isEmpty()) {
                throw new PasswordException("Password seems to be wrong.");
            } else {
                throw new PasswordException("Password is required.");
            }
        } catch (IOException e) {
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            if (e.getCause() instanceof UnrecoverableKeyException || e.toString().toLowerCase().contains("password")) {
                throw new PasswordException("Password seems to be wrong.", e.getCause());
            } else {
                // A ProviderRetryException thrown from this catch block is not caught by the
                // sibling RuntimeException handler, so it reaches loadWithFallback.
                if (this.provider != null && e.toString().toLowerCase().contains("illegal key size")) {
                    /* the configured provider failed on the key size, retry without it */
                    throw new ProviderRetryException();
                }
                throw new PasswordException("Password might be wrong.", e.getCause());
            }
        } catch (UnrecoverableKeyException e) {
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            throw new PasswordException("Password seems to be wrong.", e);
        } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
            throw new KeystoreException(e);
        }
    }

    protected String getEmptyKeyStoreMessage() {
        return "No keys found in PKCS12 file";
    }

    protected boolean isAcceptedCertificate(String dnName) {
        return true;
    }

    @Override
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    @Override
    public void providePassword(String password) throws KeystoreException, PasswordException {
        // Does nothing unless the password-less load failed. A failing load throws before
        // passwordRequired is reset, so the caller can try another password.
        if (passwordRequired) {
            loadWithFallback(password);
            passwordRequired = false;
            checkCertificatesPresent();
        }
    }

    /**
     * The result is the keystore file length plus signatureOverhead; CmsSigner doubles it to size
     * the space reserved for the CMS signature.
     */
    public long getSignatureSize() throws IOException, CertificateException {
        getCertificates();
        return getFile().length() + signatureOverhead;
    }
}
