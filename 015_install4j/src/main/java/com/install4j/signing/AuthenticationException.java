package com.install4j.signing;

/**
 * A password or other credentials were refused. The user may try again.
 */
public class AuthenticationException extends SigningException {
    public AuthenticationException(String message) {
        super(message);
    }
}
