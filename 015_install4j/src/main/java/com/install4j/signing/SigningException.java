package com.install4j.signing;

/**
 * Code signing failed, e.g. because a key store cannot be read.
 */
public class SigningException extends Exception {
    public SigningException(String message) {
        super(message);
    }

    public SigningException(String message, Throwable cause) {
        super(message, cause);
    }

    public SigningException(Throwable cause) {
        super(cause);
    }
}
