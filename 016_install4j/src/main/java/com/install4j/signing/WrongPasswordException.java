package com.install4j.signing;

import com.install4j.keystore.PasswordException;

/**
 * The password given for a key store or private key does not open it.
 */
public class WrongPasswordException extends PasswordException {
    public WrongPasswordException(String message) {
        super(message);
    }
}
