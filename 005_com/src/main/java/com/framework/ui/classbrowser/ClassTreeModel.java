package com.framework.ui.classbrowser;

import com.prinotor.tree.ClassEntry;
import com.prinotor.tree.ClassRelation;
import com.prinotor.tree.ClassSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * The classes of a class source that have one of the required relations (extend the class or
 * implement the interface), by binary name in order, for a class browser.
 */
public class ClassTreeModel extends AbstractListModel {
    private final List<? extends ClassRelation> requirements;
    private final List<ClassEntry> entries = new ArrayList<ClassEntry>();

    public ClassTreeModel(ClassBrowserDialog dialog, List<? extends ClassRelation> requirements) {
        this.requirements = requirements;
    }

    /**
     * Reads the classes of the source; a class file that cannot be read is left out.
     */
    public void load(ClassSource source) {
        int oldSize = entries.size();
        entries.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        for (Iterator<ClassEntry> it = source.listClasses(); it != null && it.hasNext();) {
            ClassEntry entry = it.next();
            if (isAccepted(entry, source)) {
                // listed by their path in the source ("com/example/Foo"), kept by their binary name
                entries.add(new ClassEntry(entry.getSource(), entry.getPath(), entry.getClassName().replace('/', '.')));
            }
        }
        Collections.sort(entries, new Comparator<ClassEntry>() {
            public int compare(ClassEntry e1, ClassEntry e2) {
                return e1.getClassName().compareTo(e2.getClassName());
            }
        });
        if (entries.size() > 0) {
            fireIntervalAdded(this, 0, entries.size() - 1);
        }
    }

    private boolean isAccepted(ClassEntry entry, ClassSource source) {
        try {
            for (ClassRelation requirement : requirements) {
                if (requirement.matches(source.readClassFile(entry.getClassName() + ".class"), source)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidByteCodeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSize() {
        return entries.size();
    }

    public Object getElementAt(int index) {
        return entries.get(index);
    }
}
