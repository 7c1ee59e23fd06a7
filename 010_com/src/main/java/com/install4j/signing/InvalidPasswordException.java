/*
 * Signals a missing or wrong key store password, or a certificate file that cannot be found.
 */
package com.install4j.signing;

public class InvalidPasswordException extends Exception {
    public InvalidPasswordException(String message) {
        super(message);
    }

    public InvalidPasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
