package com.framework.ui.classbrowser;

import com.prinotor.tree.AbstractClassSource;
import com.prinotor.tree.ClassEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Class source backed by a class directory: every .class file below it, named by its path
 * relative to the directory. The node of the directory in a file tree may be kept with it.
 */
public class DirectoryClassSource extends AbstractClassSource {

    private TreeNode node;

    public void setDirectory(File directory) {
        setPath(directory.getPath());
    }

    public TreeNode getNode() {
        return node;
    }

    public void setNode(TreeNode node) {
        this.node = node;
    }

    public ClassEntry findClass(String binaryClassName) {
        File directory = getFile();
        if (directory == null) {
            return null;
        }
        String relativePath = binaryClassName.replace('.', '/') + ".class";
        File file = new File(directory, relativePath);
        return file.isFile() ? new ClassEntry(this, file.getPath(), binaryClassName) : null;
    }

    public Iterator<ClassEntry> listClasses() {
        List<ClassEntry> result = new ArrayList<ClassEntry>();
        File directory = getFile();
        if (directory != null) {
            collect(directory, "", result);
        }
        return result.iterator();
    }

    private void collect(File directory, String prefix, List<ClassEntry> result) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                collect(file, name + "/", result);
            } else if (name.toLowerCase().endsWith(".class")) {
                result.add(new ClassEntry(this, file.getPath(), toClassName(name)));
            }
        }
    }

    public ClassFile readClassFile(String name) throws IOException, InvalidByteCodeException {
        if (name == null) {
            return null;
        }
        File file = new File(name);
        if (!file.isAbsolute() && getFile() != null) {
            file = new File(getFile(), name);
        }
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return ClassFileReader.readFromInputStream(in);
        } finally {
            in.close();
        }
    }

    public void populateTree(DefaultTreeModel model, boolean reload) {
        for (Iterator<ClassEntry> it = listClasses(); it.hasNext();) {
            String[] segments = it.next().getClassName().split("/");
            com.prinotor.tree.ClassTreeNode parent = (com.prinotor.tree.ClassTreeNode) model.getRoot();
            for (int i = 0; i < segments.length; i++) {
                parent = findOrAddNode(segments[i], parent, i < segments.length - 1, model, reload);
            }
        }
    }

    /**
     * The names of a path from its root down, e.g. "lib/classes" gives "lib", "classes".
     */
    public static String[] splitPath(File path) {
        List<String> names = new ArrayList<String>();
        for (File current = path; current != null; current = current.getParentFile()) {
            String name = current.getName();
            if (name.length() > 0) {
                names.add(0, name);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * The child of the tree node shown under the name; null if there is none.
     */
    public static TreeNode findChild(TreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if (name.equals(String.valueOf(child))) {
                return child;
            }
        }
        return null;
    }
}
