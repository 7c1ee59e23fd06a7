package com.toolkit.common.classpath;

import com.B.A.D.ClassEntry;
import com.B.A.D.ClassFilter;
import com.B.A.D.ClassSource;
import com.B.A.D.ClassSourceListener;
import com.B.A.D.FileClassSource;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * An entry of a class path, read from the path set with setPath. Until a path is set, it holds no
 * classes.
 */
public abstract class ClassPathEntry implements ClassSource {
    private ClassSource source;

    public void setPath(String path) {
        source = createSource(new File(path));
    }

    /**
     * Return the class source that reads the file or folder of the path.
     */
    protected ClassSource createSource(File file) {
        return new FileClassSource(file);
    }

    public ClassEntry findEntry(String typeName) {
        return source == null ? null : source.findEntry(typeName);
    }

    public ClassEntry[] getEntries(ClassFilter filter) {
        return source == null ? new ClassEntry[0] : source.getEntries(filter);
    }

    public Iterator<ClassEntry> entryIterator() {
        return source == null ? Collections.<ClassEntry>emptyIterator() : source.entryIterator();
    }

    public ClassFile loadClassFile(String className) throws IOException, InvalidByteCodeException {
        return source == null ? null : source.loadClassFile(className);
    }

    public void addToTree(DefaultTreeModel model, boolean forceSync) {
        if (source != null) {
            source.addToTree(model, forceSync);
        }
    }

    public void addListener(ClassSourceListener listener) {
    }

    public void removeListener(ClassSourceListener listener) {
    }
}
