package com.install4j.signing;

import java.io.File;

/**
 * The key that media files of one platform are signed with: a PKCS#12 key store and its
 * password.
 */
public class SigningIdentity {
    private final File keystoreFile;
    private final char[] password;

    public SigningIdentity(File keystoreFile, char[] password) {
        this.keystoreFile = keystoreFile;
        this.password = password;
    }

    public File getKeystoreFile() {
        return keystoreFile;
    }

    public char[] getPassword() {
        return password;
    }
}
