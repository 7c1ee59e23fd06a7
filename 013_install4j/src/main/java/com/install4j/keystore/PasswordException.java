package com.install4j.keystore;

/**
 * The key store needs a password, or the given password does not open it.
 */
public class PasswordException extends Exception {
    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
