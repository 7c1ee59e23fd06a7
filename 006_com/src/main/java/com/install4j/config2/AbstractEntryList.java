/*
 * Keeps an ordered list of LauncherEntry items and stores them in XML under a child element whose
 * name each subclass supplies. save builds that element, lets writeHeader add attributes, then
 * appends one "entry" child per item. read clears the list, finds the child by the same name,
 * calls readHeader and rebuilds one LauncherEntry per "entry" child. A missing element leaves the
 * list empty, and both header hooks do nothing unless a subclass overrides them.
 */
package com.install4j.config2;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.LocationEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public abstract class AbstractEntryList extends ConfigNode {
    /**
     * Adds a launcher flag to LocationEntry's data; the flag is written as a "launcher" attribute
     * after the base attributes.
     */
    public static class LauncherEntry extends LocationEntry {
        public static String LAUNCHER_ATTRIBUTE = "launcher";

        private boolean launcher = false;

        public LauncherEntry(ProjectConfig rootConfig) {
            super(rootConfig, ENTRY_ELEMENT);
        }

        public boolean isLauncher() {
            return launcher;
        }

        public void setLauncher(boolean launcher) {
            // The change event fires before the field is updated, so during the event the old
            // value is still stored.
            firePropertyChange(LAUNCHER_ATTRIBUTE, this.launcher, launcher);
            this.launcher = launcher;
        }

        protected void saveExtra(Element root) {
            super.saveExtra(root);
            root.setAttribute(LAUNCHER_ATTRIBUTE, String.valueOf(launcher));
        }

        protected void readExtra(Element root) {
            super.readExtra(root);
            // A missing attribute keeps the current value, which is false for a freshly built
            // entry.
            launcher = readAttribute(root, LAUNCHER_ATTRIBUTE, launcher);
        }
    }

    private static final String ENTRY_ELEMENT = "entry";

    /**
     * Returned live by getEntries; save casts every item to LauncherEntry, so any other type added
     * here causes a ClassCastException on save.
     */
    private List entries;

    public AbstractEntryList(ProjectConfig rootConfig) {
        super(rootConfig);
        entries = new ArrayList();
    }

    public List getEntries() {
        return entries;
    }

    public void save(Element parent) {
        Element e = new Element(getElementName());
        writeHeader(e);

        for (Iterator i = entries.iterator(); i.hasNext();) {
            LauncherEntry rb = (LauncherEntry)i.next();
            rb.save(e);
        }

        parent.addContent(e);
    }

    public void read(Element parent) {
        // Cleared before the lookup so that reading XML without this element leaves no stale
        // entries behind.
        entries.clear();

        Element e = parent.getChild(getElementName());

        if (e != null) {
            readHeader(e);

            for (Iterator i = e.getChildren(ENTRY_ELEMENT).iterator(); i.hasNext();) {
                Element re = (Element)i.next();
                LauncherEntry rb = new LauncherEntry(getRootConfig());
                rb.read(re);
                entries.add(rb);
            }
        }
    }

    protected void writeHeader(Element node) {

    }

    protected void readHeader(Element node) {

    }

    protected abstract String getElementName();
}
