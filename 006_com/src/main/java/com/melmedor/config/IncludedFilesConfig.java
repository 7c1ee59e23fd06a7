/*
 * Keeps a list of LocationEntry items for included files and maps it to an "includedFiles"
 * element. read turns every child of that element, whatever its name, into a new entry and appends
 * it, so reading twice without clearing the list yields duplicates; save asks each entry to save
 * itself into a fresh element appended to the parent.
 */
package com.melmedor.config;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.model.LocationEntry;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class IncludedFilesConfig extends ConfigNode {
    private static final String INCLUDED_FILES_ELEMENT = "includedFiles";
    public static final String FILE_ELEMENT = "file";

    private List includedFiles = new ArrayList();

    public IncludedFilesConfig(ProjectConfig root) {
        super(root);
    }

    /**
     * Only entries in the list at this moment get the listener; entries added later through
     * getIncludedFiles are not registered.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
        for (Iterator it = includedFiles.iterator(); it.hasNext();) {
            XMLBean child = (XMLBean) it.next();
            child.addPropertyChangeListener(listener);
        }
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        for (Iterator it = includedFiles.iterator(); it.hasNext();) {
            XMLBean child = (XMLBean) it.next();
            child.removePropertyChangeListener(listener);
        }
    }

    /**
     * Returns the live list, so callers' changes affect what save writes; every element must be an
     * XMLBean for save and the listener methods to cast it.
     */
    public List getIncludedFiles() {
        return includedFiles;
    }

    public void save(Element root) {
        Element boldFormatsElement = new Element(INCLUDED_FILES_ELEMENT);
        for (Iterator it = includedFiles.iterator(); it.hasNext();) {
            XMLBean config = (XMLBean) it.next();
            config.save(boldFormatsElement);
        }
        root.addContent(boldFormatsElement);
    }

    public void read(Element root) {
        Element includedFilesElement = root.getChild(INCLUDED_FILES_ELEMENT);
        if (includedFilesElement != null) {
            List fileElements = includedFilesElement.getChildren();
            for (Iterator it = fileElements.iterator(); it.hasNext();) {
                Element fileElement = (Element) it.next();
                final LocationEntry entry = new LocationEntry(getRootConfig(), FILE_ELEMENT);
                entry.read(fileElement);
                includedFiles.add(entry);
            }
        }
    }
}
