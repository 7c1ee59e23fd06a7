/*
 * Keeps an ordered list of places to search, each a registry, directory or environment-variable
 * entry, and maps it to a searchSequence XML element. A new instance starts with a registry entry
 * followed by JAVA_HOME and JDK_HOME variables. read replaces the list only when the element is
 * present, so a parent without one keeps the defaults or whatever the list already holds. Each
 * entry type defines equals and hashCode, so list lookups such as contains compare entries by
 * value.
 */
package com.melmedor.config.model;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class SearchSequence extends ConfigNode {
    private static final String SEARCH_SEQUENCE_TAG = "searchSequence";
    private static final String REGISTRY = "registry";
    private static final String DIRECTORY = "directory";
    private static final String ENV_VAR = "envVar";

    private List entries = new ArrayList();

    public SearchSequence(final ProjectConfig aBaseConfig) {
        super(aBaseConfig);
        addDefaultEntries();
    }

    /**
     * Returns the live list; callers edit it in place.
     */
    public List getEntries() {
        return entries;
    }

    public void save(final Element aParent) {
        final Element searchSequenceElement = new Element(SEARCH_SEQUENCE_TAG);
        for (Iterator it = entries.iterator(); it.hasNext();) {
            XMLBean xmlBean = (XMLBean) it.next();
            xmlBean.save(searchSequenceElement);
        }
        aParent.addContent(searchSequenceElement);
    }

    public void read(final Element aParent) {
        final Element searchSequenceElement = aParent.getChild(SEARCH_SEQUENCE_TAG);
        // Clearing happens inside this check, so the constructor's defaults survive when no
        // searchSequence element exists.
        if (searchSequenceElement != null) {
            entries.clear();
            for (Iterator it = searchSequenceElement.getChildren().iterator(); it.hasNext();) {
                Element child = (Element) it.next();
                XMLBean xmlBean = readEntry(child);
                // Unknown tag names yield null and are skipped.
                if (xmlBean != null) entries.add(xmlBean);
            }
        }
    }

    /**
     * Picks the entry type by tag name and has it read the same element; any other tag gives null.
     */
    private XMLBean readEntry(final Element aEntryElement) {
        final String name = aEntryElement.getName();
        XMLBean result = null;
        if (name.equals(REGISTRY)) {
            result = new RegistryEntry(getRootConfig());
        } else if (name.equals(DIRECTORY)) {
            result = new DirectoryEntry(getRootConfig());
        } else if (name.equals(ENV_VAR)) {
            result = new EnvVarEntry(getRootConfig());
        }
        if (result != null) {
            result.read(aEntryElement);
        }
        return result;
    }

    /**
     * Registry first, then JAVA_HOME, then JDK_HOME; this list order is also the order save writes
     * them.
     */
    private void addDefaultEntries() {
        entries.add(new RegistryEntry(getRootConfig()));
        final EnvVarEntry javaHome = new EnvVarEntry(getRootConfig());
        javaHome.setName("JAVA_HOME");
        entries.add(javaHome);
        final EnvVarEntry jdkHome = new EnvVarEntry(getRootConfig());
        jdkHome.setName("JDK_HOME");
        entries.add(jdkHome);
    }

    public static class EnvVarEntry extends NamedEntry {
        public EnvVarEntry(ProjectConfig aBaseConfig) {
            super(aBaseConfig, ENV_VAR);
        }

        /**
         * Two entries are equal when their unresolved names match; hashCode uses that same name,
         * keeping the two consistent.
         */
        public boolean equals(Object aO) {
            if (aO instanceof EnvVarEntry) {
                EnvVarEntry  e1 = (EnvVarEntry)aO;

                return e1.getName(false).equals(getName(false));
            }
            return false;
        }

        public int hashCode() {
            return getName(false).hashCode();
        }
    }

    public static class DirectoryEntry extends LocationEntry {
        /**
         * Not written by save nor set by read, so it exists only in memory; transient also keeps
         * it out of Java serialization.
         */
        private transient boolean recursive = false;

        public DirectoryEntry(ProjectConfig aBaseConfig) {
            super(aBaseConfig, DIRECTORY);
        }

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean aRecursive) {
            recursive = aRecursive;
        }

        public boolean equals(Object aO) {
            if (aO instanceof DirectoryEntry) {
                DirectoryEntry  e1 = (DirectoryEntry)aO;

                // Compares both location and recursive, while hashCode uses location only, which
                // still agrees with equals because equal entries share a location.
                return e1.getLocation(false).equals(getLocation(false)) && recursive == e1.isRecursive();
            }
            return false;
        }

        public int hashCode() {
            return getLocation(false).hashCode();
        }
    }

    public static class RegistryEntry extends TagEntry {
        public RegistryEntry(ProjectConfig aBaseConfig) {
            super(aBaseConfig, REGISTRY);
        }

        /**
         * Any two registry entries count as equal, matching the constant hash code of 1.
         */
        public boolean equals(Object aO) {
            if (aO instanceof RegistryEntry) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return 1;
        }
    }

}
