// Stand-in for jclasslib's org.gjt.jclasslib.io.ClassFileReader: reads a ClassFile with a DataInputStream.
package org.gjt.jclasslib.io;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFileReader {
    private ClassFileReader() {
    }

    public static ClassFile readFromFile(File file) throws InvalidByteCodeException, IOException {
        InputStream is = new FileInputStream(file);
        try {
            return readFromInputStream(is);
        } finally {
            is.close();
        }
    }

    public static ClassFile readFromInputStream(InputStream stream) throws InvalidByteCodeException, IOException {
        ClassFile classFile = new ClassFile();
        try {
            classFile.read(new DataInputStream(new BufferedInputStream(stream)));
        } catch (EOFException e) {
            throw new InvalidByteCodeException("truncated class file");
        }
        return classFile;
    }
}
