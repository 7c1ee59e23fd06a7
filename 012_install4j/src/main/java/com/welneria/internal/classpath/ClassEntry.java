package com.welneria.internal.classpath;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;

/**
 * One class file found on a class path, e.g. "com/acme/Foo.class" in a jar or directory.
 */
public class ClassEntry {
    private final String className;
    private final Supplier<InputStream> content;

    /**
     * @param className the class name with '.' separators and without ".class"
     * @param content opens the class file's bytes
     */
    public ClassEntry(String className, Supplier<InputStream> content) {
        this.className = className;
        this.content = content;
    }

    public String getClassName() {
        return className;
    }

    public ClassFile readClassFile() throws Exception {
        try (InputStream in = content.get()) {
            if (in == null) {
                throw new IOException("cannot read " + className);
            }
            return ClassFileReader.readFromInputStream(in);
        }
    }
}
