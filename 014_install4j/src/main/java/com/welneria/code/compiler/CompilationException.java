package com.welneria.code.compiler;

/**
 * Scripts did not compile; the message holds the compiler's errors.
 */
public class CompilationException extends Exception {
    public CompilationException(String message) {
        super(message);
    }
}
