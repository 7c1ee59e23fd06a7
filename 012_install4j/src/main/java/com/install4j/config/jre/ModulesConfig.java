package com.install4j.config.jre;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.ConfigRoot;
import com.melmedor.config.LocationEntry;
import com.melmedor.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The modules that go into a JRE bundle: named JDK modules, sets of JDK modules, JMOD files and
 * directories of JMOD files.
 */
public class ModulesConfig {
    private List<ConfigElement> elements = new ArrayList<>();

    public List<ConfigElement> getElements() {
        return elements;
    }

    public void setElements(List<? extends ConfigElement> elements) {
        this.elements = new ArrayList<>(elements);
    }

    /**
     * An element of a JRE bundle's modules; its cache key identifies what it adds to a generated bundle.
     */
    public interface JreModuleElement {
        String getCacheKey();
    }

    /**
     * Sets of JDK modules that a filter stands for.
     */
    public enum ModuleSet {
        DEFAULT("Java SE modules"),
        ALL("All modules");

        private final String verboseName;

        ModuleSet(String verboseName) {
            this.verboseName = verboseName;
        }

        public boolean matches(String moduleName) {
            return this == ALL || moduleName.startsWith("java.");
        }

        public String toString() {
            return verboseName;
        }
    }

    /**
     * One JDK module by name; the name may hold several names separated by commas while it is edited.
     */
    public static class NamedModule extends ConfigElement implements JreModuleElement {
        private String name = "";

        public NamedModule(ConfigRoot root) {
            super(root);
        }

        public String getName(boolean resolve) {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCacheKey() {
            return "module:" + name;
        }
    }

    /**
     * All JDK modules of a module set.
     */
    public static class ModuleFilter extends ConfigElement implements JreModuleElement {
        public static final ModuleSet DEFAULT_MODULE_SET = ModuleSet.DEFAULT;

        private ModuleSet filter = DEFAULT_MODULE_SET;

        public ModuleFilter(ConfigRoot root) {
            super(root);
        }

        public ModuleSet getFilter() {
            return filter;
        }

        public void setFilter(ModuleSet filter) {
            this.filter = filter;
        }

        public ModuleSet getDefaultModulesSet() {
            return filter;
        }

        public ModuleSet getModuleSet() {
            return filter;
        }

        public void setModuleSet(ModuleSet moduleSet) {
            this.filter = moduleSet;
        }

        public String getCacheKey() {
            return "filter:" + filter.name();
        }
    }

    /**
     * A JMOD file.
     */
    public static class ModuleFile extends ConfigElement implements LocationEntry, JreModuleElement {
        private String location = "";

        public ModuleFile(ConfigRoot root) {
            super(root);
        }

        public String getLocation(boolean resolve) {
            return resolve(location, resolve);
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCacheKey() {
            return "file:" + location + ":" + LocationUtil.getFile(location, getRoot()).lastModified();
        }
    }

    /**
     * A directory whose JMOD files are all included.
     */
    public static class ModuleDirectory extends ConfigElement implements LocationEntry, JreModuleElement {
        private String location = "";

        public ModuleDirectory(ConfigRoot root) {
            super(root);
        }

        public String getLocation(boolean resolve) {
            return resolve(location, resolve);
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCacheKey() {
            return "directory:" + location;
        }

        public File getDirectory() {
            return LocationUtil.getFile(location, getRoot());
        }
    }
}
