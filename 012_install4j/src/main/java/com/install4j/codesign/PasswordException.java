package com.install4j.codesign;

/**
 * A key store could not be opened because its password is missing or wrong.
 */
public class PasswordException extends Exception {
    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
