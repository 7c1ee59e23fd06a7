package com.install4j.config.beans;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A list of selected files and directories of the distribution tree, stored with their paths
 * relative to the tree. It describes the files of a component, the files a media file excludes
 * and the files a scanned directory leaves out.
 */
public abstract class SelectionList extends AbstractModel {
    private static final String SELECTION_ELEMENT = "selection";
    private final List<Selection> selections = new ArrayList<Selection>();

    protected SelectionList(ConfigContext context) {
        super(context);
    }

    /**
     * The name of the element the list is saved as.
     */
    protected abstract String getElementName();

    public List<Selection> getSelections() {
        return selections;
    }

    public boolean isEmpty() {
        return selections.isEmpty();
    }

    protected void writeElement(Element element) {
        for (Iterator<Selection> it = selections.iterator(); it.hasNext(); ) {
            Element child = new Element(SELECTION_ELEMENT);
            it.next().writeElement(child);
            element.addContent(child);
        }
    }

    protected void readElement(Element element) {
        selections.clear();
        for (Iterator it = element.getChildren(SELECTION_ELEMENT).iterator(); it.hasNext(); ) {
            Selection selection = new Selection(getContext());
            selection.readElement((Element)it.next());
            selections.add(selection);
        }
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(getElementName());
        writeElement(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element element) {
        Element child = element.getName().equals(getElementName()) ? element : element.getChild(getElementName());
        if (child != null) {
            readElement(child);
        }
    }

    public void writeTo(Element parent) {
        saveToXml(parent);
    }

    public void readFrom(Element parent) {
        loadFromXml(parent);
    }

    /**
     * One selected path. A launcher's path names the launcher file that the build generates; it is
     * relative to the application and is transformed like the launcher itself (on macOS into a
     * bundle).
     */
    public static class Selection extends AbstractModel {
        private static final String PATH_ATTRIBUTE = "path";
        private static final String LAUNCHER_ATTRIBUTE = "launcher";
        private String path = "";
        private boolean launcher;

        public Selection(ConfigContext context) {
            super(context);
        }

        public String getPath(boolean resolve) {
            return resolveValue(path, resolve);
        }

        public void setPath(String path) {
            notifyChange("path", this.path, path);
            this.path = path == null ? "" : path;
        }

        /**
         * The path with the separators of this platform.
         */
        public String getDisplayPath(boolean resolve) {
            return getPath(resolve).replace('/', File.separatorChar).replace('\\', File.separatorChar);
        }

        public boolean isLauncher() {
            return launcher;
        }

        public void setLauncher(boolean launcher) {
            notifyBooleanChange("launcher", this.launcher, launcher);
            this.launcher = launcher;
        }

        public boolean isAppRelative() {
            return launcher;
        }

        public boolean isPathTransformed() {
            return launcher;
        }

        protected void writeElement(Element element) {
            writeStringAttribute(element, PATH_ATTRIBUTE, path);
            writeBooleanAttribute(element, LAUNCHER_ATTRIBUTE, launcher);
        }

        protected void readElement(Element element) {
            path = readStringAttribute(element, PATH_ATTRIBUTE, path);
            launcher = readBooleanAttribute(element, LAUNCHER_ATTRIBUTE, launcher);
        }

        @Override
        public String toString() {
            return getDisplayPath(false);
        }
    }
}
