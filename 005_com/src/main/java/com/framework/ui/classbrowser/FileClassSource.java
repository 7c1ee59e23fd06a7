package com.framework.ui.classbrowser;

import com.prinotor.tree.AbstractClassSource;
import com.prinotor.tree.ClassEntry;
import com.prinotor.tree.ClassTreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Class source of a single class file, whose class is named by the name written in the file
 * ("com/example/Foo").
 */
public class FileClassSource extends AbstractClassSource {

    public ClassEntry findClass(String binaryClassName) {
        String className = readClassName();
        return className != null && className.equals(binaryClassName.replace('.', '/')) ? new ClassEntry(this, getPath(), binaryClassName) : null;
    }

    public Iterator<ClassEntry> listClasses() {
        List<ClassEntry> result = new ArrayList<ClassEntry>();
        String className = readClassName();
        if (className != null) {
            result.add(new ClassEntry(this, getPath(), className));
        }
        return result.iterator();
    }

    public ClassFile readClassFile(String name) throws IOException, InvalidByteCodeException {
        File file = getFile();
        // a file that is no class file holds no class, as for findClass and listClasses
        if (file == null || name == null || readClassName() == null) {
            return null;
        }
        ClassFile classFile = read(file);
        return classFile.getThisClassName().equals(toClassName(name)) ? classFile : null;
    }

    public void populateTree(DefaultTreeModel model, boolean reload) {
        String className = readClassName();
        if (className == null) {
            return;
        }
        String[] segments = className.split("/");
        ClassTreeNode parent = (ClassTreeNode) model.getRoot();
        for (int i = 0; i < segments.length; i++) {
            parent = findOrAddNode(segments[i], parent, i < segments.length - 1, model, reload);
        }
    }

    /**
     * The name in the class file; null if there is no file or it is no class file.
     */
    private String readClassName() {
        File file = getFile();
        if (file == null) {
            return null;
        }
        try {
            return read(file).getThisClassName();
        } catch (IOException e) {
            return null;
        } catch (InvalidByteCodeException e) {
            return null;
        }
    }

    private static ClassFile read(File file) throws IOException, InvalidByteCodeException {
        InputStream in = new FileInputStream(file);
        try {
            return ClassFileReader.readFromInputStream(in);
        } finally {
            in.close();
        }
    }
}
