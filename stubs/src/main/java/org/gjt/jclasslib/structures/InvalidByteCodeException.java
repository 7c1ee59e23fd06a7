// Stand-in for jclasslib's org.gjt.jclasslib.structures.InvalidByteCodeException (a class file that cannot be read).
package org.gjt.jclasslib.structures;

public class InvalidByteCodeException extends Exception {
    public InvalidByteCodeException(String message) {
        super(message);
    }
}
