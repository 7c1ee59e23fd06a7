package com.install4j.keystore;

/**
 * A key store could not be read or used for signing.
 */
public class KeystoreException extends Exception {
    public KeystoreException(String message) {
        super(message);
    }

    public KeystoreException(Throwable cause) {
        super(cause);
    }
}
