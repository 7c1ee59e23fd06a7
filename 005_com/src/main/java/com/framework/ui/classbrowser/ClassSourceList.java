package com.framework.ui.classbrowser;

import com.prinotor.tree.AbstractClassSource;
import com.prinotor.tree.ClassEntry;
import com.prinotor.tree.ClassSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Several class sources read as one, in the order they were added: a class is taken from the
 * first source that has it.
 */
public class ClassSourceList extends AbstractClassSource {

    private final List<ClassSource> sources = new ArrayList<ClassSource>();

    public void add(ClassSource source) {
        sources.add(source);
        fireSourceChanged(true);
    }

    public List<ClassSource> getSources() {
        return sources;
    }

    public ClassEntry findClass(String binaryClassName) {
        for (ClassSource source : sources) {
            ClassEntry entry = source.findClass(binaryClassName);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    public Iterator<ClassEntry> listClasses() {
        List<ClassEntry> result = new ArrayList<ClassEntry>();
        for (ClassSource source : sources) {
            Iterator<ClassEntry> it = source.listClasses();
            while (it != null && it.hasNext()) {
                result.add(it.next());
            }
        }
        return result.iterator();
    }

    public ClassFile readClassFile(String name) throws IOException, InvalidByteCodeException {
        for (ClassSource source : sources) {
            ClassFile classFile = source.readClassFile(name);
            if (classFile != null) {
                return classFile;
            }
        }
        return null;
    }

    public void populateTree(DefaultTreeModel model, boolean reload) {
        for (ClassSource source : sources) {
            source.populateTree(model, reload);
        }
    }
}
