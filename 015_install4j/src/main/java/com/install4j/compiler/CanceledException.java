package com.install4j.compiler;

/**
 * The user has cancelled the build, e.g. by closing a password prompt.
 */
public class CanceledException extends RuntimeException {
    public CanceledException() {
        super("canceled");
    }
}
