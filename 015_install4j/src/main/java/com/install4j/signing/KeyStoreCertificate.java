package com.install4j.signing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A PKCS #12 key store file. It is locked until the right password is given.
 */
public abstract class KeyStoreCertificate extends SigningCertificate {

    /**
     * A private key entry of the key store with its certificate chain.
     */
    public static class KeyEntry {
        private final String alias;
        private final PrivateKey privateKey;
        private final List<X509Certificate> chain;

        public KeyEntry(String alias, PrivateKey privateKey, List<X509Certificate> chain) {
            this.alias = alias;
            this.privateKey = privateKey;
            this.chain = chain;
        }

        public String getAlias() {
            return alias;
        }

        public PrivateKey getPrivateKey() {
            return privateKey;
        }

        public List<X509Certificate> getChain() {
            return chain;
        }

        public X509Certificate getCertificate() {
            return chain.get(0);
        }
    }

    private final File keyStoreFile;
    private List<KeyEntry> entries;

    protected KeyStoreCertificate(File keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public File getKeyStoreFile() {
        return keyStoreFile;
    }

    public boolean matches(File keyStoreFile) throws IOException {
        return this.keyStoreFile.getCanonicalFile().equals(keyStoreFile.getCanonicalFile());
    }

    @Override
    public boolean isPasswordRequired() {
        return entries == null;
    }

    @Override
    public void unlock(String password) throws SigningException {
        char[] chars = password.toCharArray();
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, chars);
            List<KeyEntry> result = new ArrayList<>();
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    List<X509Certificate> chain = new ArrayList<>();
                    Certificate[] certificates = keyStore.getCertificateChain(alias);
                    if (certificates != null) {
                        for (Certificate certificate : certificates) {
                            chain.add((X509Certificate)certificate);
                        }
                    }
                    if (!chain.isEmpty()) {
                        result.add(new KeyEntry(alias, (PrivateKey)keyStore.getKey(alias, chars), chain));
                    }
                }
            }
            if (result.isEmpty()) {
                throw new SigningException("The key store " + keyStoreFile.getPath() + " contains no private key with a certificate.");
            }
            entries = result;
        } catch (UnrecoverableKeyException e) {
            throw new AuthenticationException("The password for " + keyStoreFile.getName() + " is wrong.");
        } catch (IOException e) {
            if (e.getCause() instanceof UnrecoverableKeyException || e.getCause() instanceof javax.crypto.BadPaddingException) {
                throw new AuthenticationException("The password for " + keyStoreFile.getName() + " is wrong.");
            }
            throw new SigningException("The key store " + keyStoreFile.getPath() + " could not be read: " + e.getMessage(), e);
        } catch (GeneralSecurityException e) {
            throw new SigningException("The key store " + keyStoreFile.getPath() + " could not be read: " + e.getMessage(), e);
        }
    }

    public List<KeyEntry> getEntries() {
        return entries == null ? Collections.emptyList() : entries;
    }

    @Override
    public X509Certificate getCertificate() {
        return entries == null ? null : entries.get(0).getCertificate();
    }

    @Override
    public String getPasswordPrompt(com.install4j.media.build.SigningPlatform signingPlatform) {
        return "The key store " + keyStoreFile.getName() + " for " + signingPlatform.getDisplayName() + " code signing is encrypted.";
    }
}
