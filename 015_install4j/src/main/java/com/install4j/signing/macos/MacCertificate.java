package com.install4j.signing.macos;

import com.install4j.signing.KeyStoreCertificate;

import java.io.File;

/**
 * The macOS key store: a PKCS #12 file exported from the keychain with the identities for
 * signing applications and installers.
 */
public class MacCertificate extends KeyStoreCertificate {

    /**
     * The kinds of identities, told apart by the start of the certificate's common name.
     */
    public enum Type {
        DEVELOPER_ID("Developer ID Application"),
        DISTRIBUTION("3rd Party Mac Developer Application", "Apple Distribution"),
        THIRD_PARTY_MAC_DEVELOPER_INSTALLER("3rd Party Mac Developer Installer", "Mac Installer Distribution");

        private final String[] prefixes;

        Type(String... prefixes) {
            this.prefixes = prefixes;
        }

        public boolean matches(String commonName) {
            if (commonName != null) {
                for (String prefix : prefixes) {
                    if (commonName.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public String getDisplayName() {
            return prefixes[0];
        }
    }

    private final boolean acceptAllCertificates;

    /**
     * With acceptAllCertificates, the first key of the store is used for any identity whose
     * certificate is not found, e.g. for self-signed test certificates.
     */
    public MacCertificate(File keyStoreFile, boolean acceptAllCertificates) {
        super(keyStoreFile);
        this.acceptAllCertificates = acceptAllCertificates;
    }

    /**
     * The identity of the given kind. Fails if the key store has none.
     */
    public MacSigningIdentity requireIdentity(Type type) {
        for (KeyEntry entry : getEntries()) {
            MacSigningIdentity identity = new MacSigningIdentity(type, entry);
            if (type.matches(identity.getCommonName())) {
                return identity;
            }
        }
        if (acceptAllCertificates && !getEntries().isEmpty()) {
            return new MacSigningIdentity(type, getEntries().get(0));
        }
        throw new IllegalStateException("The macOS key store " + getKeyStoreFile().getName() + " contains no \"" + type.getDisplayName() + "\" certificate.");
    }
}
