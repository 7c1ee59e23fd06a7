/*
 * Signals a certificate file that cannot be read or yields no usable certificate chain.
 */
package com.install4j.signing;

public class NoUsableCertificateException extends Exception {
    public NoUsableCertificateException(String message) {
        super(message);
    }

    public NoUsableCertificateException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoUsableCertificateException(Throwable cause) {
        super(cause);
    }
}
