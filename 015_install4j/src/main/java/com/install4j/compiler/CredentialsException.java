package com.install4j.compiler;

import com.install4j.signing.AuthenticationException;

/**
 * The notarization service refused the credentials.
 */
public class CredentialsException extends AuthenticationException {
    public CredentialsException(String message) {
        super(message);
    }
}
