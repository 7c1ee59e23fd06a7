package com.melmedor.compiler;

/**
 * Ends a build with an error. A silent exception ends it without a message, e.g. when the user
 * has cancelled a prompt or the reason has already been logged. It is a compile failure like
 * any other, so callers that handle CompileException handle it too.
 */
public class CompilerException extends CompileException {
    private final boolean silent;

    public CompilerException(String message) {
        super(message);
        silent = false;
    }

    public CompilerException(Throwable cause) {
        super(cause.getMessage(), cause);
        silent = false;
    }

    public CompilerException(String message, Throwable cause) {
        super(message, cause);
        silent = false;
    }

    public CompilerException(boolean silent) {
        super((String)null);
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
