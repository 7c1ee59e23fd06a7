package com.install4j.config.settings;

/**
 * Where the Windows code signing key comes from.
 */
public enum WindowsKeyStoreType {
    PKCS12,
    PKCS11,
    WINDOWS,
    AZURE
}
