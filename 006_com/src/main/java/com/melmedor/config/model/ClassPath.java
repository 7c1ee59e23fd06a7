/*
 * Keeps an ordered list of class-path entries and maps it to and from one classPath XML element.
 * read picks a concrete entry type from each child's tag name, lets that entry parse its own
 * attributes from the same element, and collects it. save writes the entries back in list order,
 * each under the tag its type was built with, so a saved list reads back into the same types.
 * getEntries hands out the list itself, so code that edits it should call fireElementsChanged
 * afterwards, because changing the list raises no event.
 */
package com.melmedor.config.model;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ClassPath extends ConfigNode {
    public static final String ELEMENTS_PROPERTY = "elements";

    private static final String CLASS_PATH_TAG = "classPath";
    private static final String SCAN_DIRECTORY_TAG = "scanDirectory";
    private static final String DIRECTORY_TAG = "directory";
    private static final String ARCHIVE_TAG = "archive";
    private static final String ENV_VAR_TAG = "envVar";

    /**
     * Holds XMLBean instances; save casts each element to XMLBean and throws ClassCastException on
     * anything else.
     */
    private List entries = new ArrayList();

    public ClassPath(final ProjectConfig aBaseConfig) {
        super(aBaseConfig);
    }

    /**
     * Returns the live field, not a copy, so additions and removals here change what save writes.
     */
    public List getEntries() {
        return entries;
    }

    /**
     * Passes differing old and new values (false, true) to mark the whole list as changed rather
     * than naming any single entry.
     */
    public void fireElementsChanged() {
        firePropertyChange(ELEMENTS_PROPERTY, false, true);
    }

    public void save(final Element aParent) {
        final Element classPathElement = new Element(CLASS_PATH_TAG);
        for (Iterator it = entries.iterator(); it.hasNext();) {
            XMLBean xmlBean = (XMLBean) it.next();
            xmlBean.save(classPathElement);
        }
        aParent.addContent(classPathElement);
    }

    public void read(final Element aParent) {
        // Clearing first means a parent with no classPath child leaves the list empty rather than
        // keeping the earlier entries.
        entries.clear();
        final Element child = aParent.getChild(CLASS_PATH_TAG);
        if (child != null) {
            for (Iterator it = child.getChildren().iterator(); it.hasNext();) {
                Element element = (Element) it.next();
                XMLBean xmlBean = readEntry(element);
                // Children with unrecognized tag names come back null from readEntry and are
                // dropped, so they vanish on the next save.
                if (xmlBean != null) entries.add(xmlBean);
            }
        }
    }

    /**
     * Returns null for any tag other than the four known ones; for a known tag the new entry reads
     * its attributes from this same element, not from a child.
     */
    private XMLBean readEntry(final Element aEntryElement) {
        final String name = aEntryElement.getName();
        XMLBean result = null;
        if (name.equals(SCAN_DIRECTORY_TAG)) {
            result = new ClassPathScanDirectory(getRootConfig());
        } else if (name.equals(DIRECTORY_TAG)) {
            result = new ClassPathDirectory(getRootConfig());
        } else if (name.equals(ARCHIVE_TAG)) {
            result = new ClassPathArchive(getRootConfig());
        } else if (name.equals(ENV_VAR_TAG)) {
            result = new FailableEnvVar(getRootConfig());
        }
        if (result != null) {
            result.read(aEntryElement);
        }
        return result;
    }

    public static class ClassPathScanDirectory extends FailOnErrorPath {
        public ClassPathScanDirectory(ProjectConfig aBaseConfig) {
            super(aBaseConfig, SCAN_DIRECTORY_TAG);
        }
    }

    public static class ClassPathDirectory extends FailOnErrorPath {
        public ClassPathDirectory(ProjectConfig aBaseConfig) {
            super(aBaseConfig, DIRECTORY_TAG);
        }
    }

    public static class ClassPathArchive extends FailOnErrorPath {
        public ClassPathArchive(ProjectConfig aBaseConfig) {
            super(aBaseConfig, ARCHIVE_TAG);
        }
    }

    /**
     * An environment-variable entry stores a name, inherited from NamedEntry, instead of a
     * location, and carries the same failOnError flag as the path entries under the same attribute
     * name.
     */
    public static class FailableEnvVar extends NamedEntry {
        public static final String FAIL_ON_ERROR_PROPERTY = "failOnError";

        private static final String FAIL_ON_ERROR_ATTR = "failOnError";

        /**
         * Starts as true; readExtra hands the current value to readAttribute as its third
         * argument.
         */
        private boolean failOnError = true;

        public FailableEnvVar(ProjectConfig aBaseConfig) {
            super(aBaseConfig, ENV_VAR_TAG);
        }

        public boolean isFailOnError() {
            return failOnError;
        }

        public void setFailOnError(final boolean aFailOnError) {
            // The event fires before the assignment, so a listener that calls isFailOnError during
            // the event still sees the old value.
            firePropertyChange(FAIL_ON_ERROR_PROPERTY, failOnError, aFailOnError);
            failOnError = aFailOnError;
        }

        protected void saveExtra(final Element aEntryElement) {
            aEntryElement.setAttribute(FAIL_ON_ERROR_ATTR, String.valueOf(failOnError));
        }

        protected void readExtra(final Element aEntryElement) {
            failOnError = readAttribute(aEntryElement, FAIL_ON_ERROR_ATTR, failOnError);
        }
    }

    /**
     * The entries, under the form the media builders call.
     */
    public List getEntries(boolean resolve) {
        return getEntries();
    }
}
