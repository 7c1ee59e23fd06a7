package com.install4j.codesign;

/**
 * A key store cannot be used for signing, e.g. it holds no usable key.
 */
public class KeystoreException extends Exception {
    public KeystoreException(String message) {
        super(message);
    }

    public KeystoreException(Throwable cause) {
        super(cause);
    }
}
