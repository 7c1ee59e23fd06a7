package com.install4j.config.settings;

/**
 * The type of a signing key store.
 */
public enum KeyStoreType {
    PKCS12
}
