package com.toolkit.common.classpath;

import com.B.A.D.ClassSource;
import com.B.A.D.FileClassSource;

import java.io.File;
import java.io.IOException;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A single class file on the class path. Its class is found in the folder that its package
 * starts in; a file that is no class file adds no classes.
 */
public class FileClassPathEntry extends ClassPathEntry {

    protected ClassSource createSource(File file) {
        try {
            String className = ClassFileReader.readFromFile(file).getThisClassName();
            File root = file.getAbsoluteFile().getParentFile();
            for (int i = className.indexOf('/'); i >= 0 && root != null; i = className.indexOf('/', i + 1)) {
                root = root.getParentFile();
            }
            final String path = className + ".class";
            return new FileClassSource(root) {
                protected boolean isListed(String entryPath) {
                    return entryPath.equals(path);
                }
            };
        } catch (IOException | InvalidByteCodeException e) {
            return null;
        }
    }
}
