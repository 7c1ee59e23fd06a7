package com.welrovan.config;

import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;
import com.welrovan.config.model.JrePath;
import com.welrovan.config.model.classpath.ClasspathDirectory;
import com.welrovan.config.model.classpath.ClasspathJar;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * What a launcher starts: the main class with its arguments and VM parameters, the class path,
 * the native library path and the JREs it accepts and where it looks for them.
 */
public class JavaConfig extends PathBase implements Cloneable {
    private String mainClass = "";
    private String arguments = "";
    private String vmParameters = "";
    private String minVersion = "";
    private String maxVersion = "";
    private Object preferredVm;
    private boolean allowPassthrough;
    private ClassPath classPath = new ClassPath();
    private LibraryPath libraryPath = new LibraryPath();
    private JrePath searchSequence = new JrePath();

    public JavaConfig(LocationContext parentConfig) {
        super(parentConfig);
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * The main class the launcher hands control to.
     */
    public String getMainLauncher() {
        return mainClass;
    }

    public String getArguments(boolean resolve) {
        return resolve(arguments, resolve);
    }

    public void setArguments(String arguments) {
        this.arguments = arguments == null ? "" : arguments;
    }

    public String getVmParameters(boolean resolve) {
        return resolve(vmParameters, resolve);
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters == null ? "" : vmParameters;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion == null ? "" : minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion == null ? "" : maxVersion;
    }

    public Object getPreferredVm() {
        return preferredVm;
    }

    public void setPreferredVm(Object preferredVm) {
        this.preferredVm = preferredVm;
    }

    public boolean isAllowPassthrough() {
        return allowPassthrough;
    }

    public void setAllowPassthrough(boolean allowPassthrough) {
        this.allowPassthrough = allowPassthrough;
    }

    public ClassPath getClassPath() {
        return classPath;
    }

    public ClassPath getClasspath() {
        return classPath;
    }

    public void setClassPath(List<String> paths) {
        classPath.setEntries(paths);
    }

    public LibraryPath getLibraryPath() {
        return libraryPath;
    }

    public LibraryPath getLibraryPaths() {
        return libraryPath;
    }

    public JrePath getSearchSequence() {
        return searchSequence;
    }

    public JrePath getJreSearchPath() {
        return searchSequence;
    }

    /**
     * A copy whose lists can be changed without changing this configuration.
     */
    public JavaConfig copy() {
        try {
            JavaConfig copy = (JavaConfig)clone();
            copy.classPath = copy.new ClassPath();
            copy.classPath.entries.addAll(classPath.entries);
            copy.libraryPath = copy.new LibraryPath();
            copy.libraryPath.paths.addAll(libraryPath.paths);
            copy.searchSequence = new JrePath();
            copy.searchSequence.getEntries().addAll(searchSequence.getEntries());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void read(Element element) {
        mainClass = element.getAttributeValue("mainClass", "");
        arguments = element.getAttributeValue("arguments", "");
        vmParameters = element.getAttributeValue("vmParameters", "");
        minVersion = element.getAttributeValue("minVersion", "");
        maxVersion = element.getAttributeValue("maxVersion", "");
        allowPassthrough = Boolean.parseBoolean(element.getAttributeValue("allowPassthrough", "false"));
        List<String> paths = new ArrayList<String>();
        for (Element entry : element.getChildren("classPathEntry")) {
            paths.add(entry.getAttributeValue("path", ""));
        }
        classPath.setEntries(paths);
        List<String> libraryPaths = new ArrayList<String>();
        for (Element entry : element.getChildren("libraryPathEntry")) {
            libraryPaths.add(entry.getAttributeValue("path", ""));
        }
        libraryPath.setPaths(libraryPaths);
    }

    void write(Element element) {
        element.setAttribute("mainClass", mainClass);
        element.setAttribute("arguments", getArguments(true));
        element.setAttribute("vmParameters", getVmParameters(true));
        element.setAttribute("minVersion", minVersion);
        element.setAttribute("maxVersion", maxVersion);
        element.setAttribute("allowPassthrough", String.valueOf(allowPassthrough));
        for (ClasspathItem item : classPath.getElements()) {
            element.addContent(new Element("classPathEntry").setAttribute("path", item.getPath())
                    .setAttribute("failIfMissing", String.valueOf(item.isFailIfMissing())));
        }
        for (String path : libraryPath.getEntries(true)) {
            element.addContent(new Element("libraryPathEntry").setAttribute("path", path));
        }
        for (Object entry : searchSequence.getEntries()) {
            if (entry instanceof JrePath.Entry) {
                element.addContent(new Element("jreSearchEntry").setAttribute("path", ((JrePath.Entry)entry).getPath())
                        .setAttribute("bundled", String.valueOf(((JrePath.Entry)entry).isBundled())));
            }
        }
    }

    /**
     * The class path entries, in order.
     */
    public class ClassPath {
        private final List<ClasspathItem> entries = new ArrayList<ClasspathItem>();

        public List<ClasspathItem> getEntries() {
            return entries;
        }

        public List<ClasspathItem> getElements() {
            return entries;
        }

        /**
         * Replaces the entries by the given paths; a path ending in .jar or .zip is an archive,
         * any other a directory.
         */
        public void setEntries(List<String> paths) {
            entries.clear();
            for (String path : paths) {
                ClasspathItem item;
                String lowerCase = path.toLowerCase();
                if (lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip")) {
                    item = new ClasspathJar(getParentConfig());
                } else {
                    item = new ClasspathDirectory(getParentConfig());
                }
                item.setPath(path);
                entries.add(item);
            }
        }
    }

    /**
     * The directories the launcher adds to the native library path.
     */
    public class LibraryPath {
        private final List<String> paths = new ArrayList<String>();

        public void setPaths(List<String> paths) {
            this.paths.clear();
            this.paths.addAll(paths);
        }

        public List<String> getEntries(boolean resolve) {
            List<String> entries = new ArrayList<String>();
            for (String path : paths) {
                entries.add(resolve(path, resolve));
            }
            return entries;
        }
    }
}
