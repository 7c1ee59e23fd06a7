/*
 * Keeps an ordered list of native library directory strings, stored as directory elements inside a
 * nativeLibraryDirectories element. getDirectories returns either the stored strings or a new list
 * of resolved copies, and joinDirectories builds one separated string from the resolved form.
 * setDirectories replaces the whole list and fires one generic change event.
 */
package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class NativeLibraryDirectories extends ConfigNode {
    public static final String DIRECTORIES_PROPERTY = "directories";

    private static final String NATIVE_DIRS_TAG = "nativeLibraryDirectories";
    private static final String DIRECTORY_TAG = "directory";
    private static final String NAME_ATTR = "name";

    private List directories = new ArrayList();

    public NativeLibraryDirectories(final ProjectConfig aBaseConfig) {
        super(aBaseConfig);
    }

    /**
     * With false this returns the live field, so edits to it bypass setDirectories and fire no
     * event; with true it returns a new list with each element passed through resolveValue.
     */
    public List getDirectories(final boolean aResolved) {
        if (aResolved) {
            List result = new ArrayList(directories.size());
            for (Iterator it = directories.iterator(); it.hasNext();) {
                String directory = (String) it.next();
                result.add(resolveValue(directory, true));
            }
            return result;
        } else {
            return directories;
        }
    }

    public void setDirectories(final List aDirectories) {
        // Also returns early when a caller passes back the live list from getDirectories(false),
        // which would otherwise be cleared before addAll copied from it.
        if (aDirectories.equals(directories)) {
            return;
        }
        // Fired before the list changes; false and true only signal a change and are not the real
        // old and new values.
        firePropertyChange(DIRECTORIES_PROPERTY, false, true);
        directories.clear();
        directories.addAll(aDirectories);
    }

    public void save(final Element aParent) {
        final Element nativeDirsElement = new Element(NATIVE_DIRS_TAG);
        for (Iterator it = directories.iterator(); it.hasNext();) {
            final String directory = (String) it.next();
            final Element directoryElement = new Element(DIRECTORY_TAG);
            directoryElement.setAttribute(NAME_ATTR, toFileAttribute(directory));
            nativeDirsElement.addContent(directoryElement);
        }
        aParent.addContent(nativeDirsElement);
    }

    public void read(final Element aParent) {
        directories.clear();
        final Element nativeDirsElement = aParent.getChild(NATIVE_DIRS_TAG);
        if (nativeDirsElement != null) {
            for (Iterator it = nativeDirsElement.getChildren(DIRECTORY_TAG).iterator(); it.hasNext();) {
                final Element directoryElement = (Element) it.next();
                final String directory = readFileAttribute(directoryElement, NAME_ATTR, "");
                // Directories read as an empty string are skipped, so empty entries do not come
                // back from a saved file.
                if (directory.length() > 0) directories.add(directory);
            }
        }
    }

    /**
     * Puts the separator only between resolved directories: resolved values a and b with ";" give
     * "a;b", one directory gives just itself, and an empty list gives "".
     */
    public String joinDirectories(final String aSeparator) {
        final Iterator it = getDirectories(true).iterator();
        StringBuffer result = new StringBuffer();
        while (it.hasNext()) {
            String s = (String) it.next();
            result.append(s);
            if (it.hasNext()) {
                result.append(aSeparator);
            }
        }
        return result.toString();
    }
}
