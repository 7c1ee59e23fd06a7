package com.install4j.config.signing;

/**
 * Where the Windows code signing key comes from, as the Code Signing step offers it.
 */
public enum WindowsSigningType {
    PKCS12("PKCS #12 keystore file"),
    WINDOWS("Windows keystore"),
    PKCS11("PKCS #11 hardware security module");

    private final String displayName;

    WindowsSigningType(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
