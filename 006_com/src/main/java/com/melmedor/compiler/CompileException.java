/*
 * Checked exception for compile failures that carries a message, a cause or both.
 */
package com.melmedor.compiler;

public class CompileException extends Exception {
  public CompileException(String message) {
    super(message);
  }

  public CompileException(Throwable t) {
    super(t);
  }

  public CompileException(String message, Throwable t) {
    super(message, t);
  }
}
