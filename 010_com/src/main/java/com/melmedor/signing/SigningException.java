package com.melmedor.signing;

/**
 * Signing a file failed, e.g. because the certificate chain is incomplete or the timestamp
 * service gave no usable answer; unchecked, so it passes through the signing callbacks.
 */
public class SigningException extends RuntimeException {

    public SigningException(String message) {
        super(message);
    }

    public SigningException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param canceled true when the user canceled the signing, e.g. while the timestamp was
     *                 requested
     */
    public SigningException(boolean canceled) {
        super(canceled ? "Signing was canceled." : "Signing failed.");
    }
}
