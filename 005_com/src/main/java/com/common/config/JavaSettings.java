package com.common.config;

import com.common.config.launcher.classpath.ArchiveItem;
import com.common.config.launcher.classpath.DirectoryItem;
import com.common.config.launcher.classpath.FileItem;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The Java side of a launcher: main class, arguments, VM parameters, the Java versions it accepts, its class path, resources and native libraries.
 */
public class JavaSettings implements Cloneable {
    private static final String CLASS_PATH = "classPath";
    private static final String ARCHIVE = "archive";
    private static final String DIRECTORY = "directory";
    private static final String SCAN_DIRECTORY = "scanDirectory";
    private static final String LOCATION = "location";

    private String id = "";
    private String mainClass = "";
    private String arguments = "";
    private String vmParameters = "";
    private boolean vmPassthrough = false;
    private String preferredVm = "";
    private String minJavaVersion = "";
    private String maxJavaVersion = "";
    private String javaVersionPolicy = "";
    private transient com.common.project.VariableResolver resolver;

    public JavaSettings() {
    }

    public JavaSettings(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    public void setResolver(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The value with its compiler variables replaced when resolve is set; an unknown variable
     * leaves the value as stored.
     */
    protected String resolve(String value, boolean resolve) {
        if (!resolve || resolver == null || value == null) {
            return value;
        }
        try {
            return resolver.resolveVariables(value, false);
        } catch (com.common.config.VariableException e) {
            return value;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainClass(boolean resolve) {
        return resolve(mainClass, resolve);
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getArguments(boolean resolve) {
        return resolve(arguments, resolve);
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getVmParameters(boolean resolve) {
        return resolve(vmParameters, resolve);
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public boolean isVmPassthrough() {
        return vmPassthrough;
    }

    public void setVmPassthrough(boolean vmPassthrough) {
        this.vmPassthrough = vmPassthrough;
    }

    public String getPreferredVm() {
        return preferredVm;
    }

    public void setPreferredVm(String preferredVm) {
        this.preferredVm = preferredVm;
    }

    public String getMinJavaVersion() {
        return minJavaVersion;
    }

    public void setMinJavaVersion(String minJavaVersion) {
        this.minJavaVersion = minJavaVersion;
    }

    public String getMaxJavaVersion() {
        return maxJavaVersion;
    }

    public void setMaxJavaVersion(String maxJavaVersion) {
        this.maxJavaVersion = maxJavaVersion;
    }

    public String getJavaVersionPolicy() {
        return javaVersionPolicy;
    }

    public void setJavaVersionPolicy(String javaVersionPolicy) {
        this.javaVersionPolicy = javaVersionPolicy;
    }

    public void write(Element element) {
        element.setAttribute("id", id == null ? "" : id);
        element.setAttribute("mainClass", mainClass == null ? "" : mainClass);
        element.setAttribute("arguments", arguments == null ? "" : arguments);
        element.setAttribute("vmParameters", vmParameters == null ? "" : vmParameters);
        element.setAttribute("vmPassthrough", String.valueOf(vmPassthrough));
        element.setAttribute("preferredVm", preferredVm == null ? "" : preferredVm);
        element.setAttribute("minJavaVersion", minJavaVersion == null ? "" : minJavaVersion);
        element.setAttribute("maxJavaVersion", maxJavaVersion == null ? "" : maxJavaVersion);
        element.setAttribute("javaVersionPolicy", javaVersionPolicy == null ? "" : javaVersionPolicy);
        // the class path: an archive, a class directory or a directory whose archives all count
        Element classPathElement = new Element(CLASS_PATH);
        for (Object entry : classPath.getEntries()) {
            if (entry instanceof FileItem) {
                classPathElement.addContent(new Element(ARCHIVE).setAttribute(LOCATION, ((FileItem)entry).getPath(false)));
            } else if (entry instanceof DirectoryItem) {
                classPathElement.addContent(new Element(DIRECTORY).setAttribute(LOCATION, ((DirectoryItem)entry).getPath(false)));
            } else if (entry instanceof ArchiveItem) {
                classPathElement.addContent(new Element(SCAN_DIRECTORY).setAttribute(LOCATION, ((ArchiveItem)entry).getPath(false)));
            }
        }
        element.addContent(classPathElement);
    }

    public void read(Element element) {
        id = valueOf(element, "id", id);
        mainClass = valueOf(element, "mainClass", mainClass);
        arguments = valueOf(element, "arguments", arguments);
        vmParameters = valueOf(element, "vmParameters", vmParameters);
        vmPassthrough = Boolean.valueOf(valueOf(element, "vmPassthrough", String.valueOf(vmPassthrough))).booleanValue();
        preferredVm = valueOf(element, "preferredVm", preferredVm);
        minJavaVersion = valueOf(element, "minJavaVersion", minJavaVersion);
        maxJavaVersion = valueOf(element, "maxJavaVersion", maxJavaVersion);
        javaVersionPolicy = valueOf(element, "javaVersionPolicy", javaVersionPolicy);
        Element classPathElement = element.getChild(CLASS_PATH);
        if (classPathElement != null) {
            classPath.getEntries().clear();
            for (Object o : classPathElement.getChildren()) {
                Element child = (Element)o;
                String location = valueOf(child, LOCATION, "");
                if (child.getName().equals(ARCHIVE)) {
                    FileItem item = new FileItem(resolver);
                    item.setPath(location);
                    classPath.getEntries().add(item);
                } else if (child.getName().equals(DIRECTORY)) {
                    DirectoryItem item = new DirectoryItem(resolver);
                    item.setPath(location);
                    classPath.getEntries().add(item);
                } else if (child.getName().equals(SCAN_DIRECTORY)) {
                    ArchiveItem item = new ArchiveItem(resolver);
                    item.setPath(location);
                    classPath.getEntries().add(item);
                }
            }
        }
    }

    private static String valueOf(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    private static int intValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Object clone() {
        try {
            JavaSettings copy = (JavaSettings)super.clone();
            copy.classPath = new ClassPath();
            copy.classPath.getEntries().addAll(classPath.getEntries());
            copy.classPath.setIncludes(classPath.getIncludes());
            copy.classPath.setExcludedFiles(classPath.getExcludedFiles());
            copy.resources = new Resources();
            copy.resources.getFiles().addAll(resources.getFiles());
            copy.nativeLibraries = new NativeLibraries();
            copy.nativeLibraries.libraryPaths.addAll(nativeLibraries.libraryPaths);
            copy.versionFilter = new VersionFilter();
            copy.versionFilter.getVersions().addAll(versionFilter.getVersions());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private ClassPath classPath = new ClassPath();
    private Resources resources = new Resources();
    private NativeLibraries nativeLibraries = new NativeLibraries();
    private VersionFilter versionFilter = new VersionFilter();

    public ClassPath getClassPath() {
        return classPath;
    }

    public Resources getResources() {
        return resources;
    }

    public NativeLibraries getNativeLibraries() {
        return nativeLibraries;
    }

    public VersionFilter getVersionFilter() {
        return versionFilter;
    }

    /**
     * The class path entries in order, and the names a directory scan keeps to.
     */
    public static class ClassPath {
        private final List<Object> entries = new ArrayList<Object>();
        private List<String> includes = new ArrayList<String>();

        public List<Object> getEntries() {
            return entries;
        }

        public List<String> getIncludes() {
            return includes;
        }

        public void setIncludes(List<String> includes) {
            this.includes = new ArrayList<String>(includes);
        }

        private List<String> excludedFiles = new ArrayList<String>();

        /**
         * Names a directory scan of the class path leaves out.
         */
        public List<String> getExcludedFiles() {
            return excludedFiles;
        }

        public void setExcludedFiles(List<String> excludedFiles) {
            this.excludedFiles = new ArrayList<String>(excludedFiles);
        }
    }

    /**
     * Files that are put beside the class path, such as jar files read as resources.
     */
    public static class Resources {
        private final List<Object> files = new ArrayList<Object>();

        public List<Object> getFiles() {
            return files;
        }
    }

    /**
     * Directories added to the native library path.
     */
    public static class NativeLibraries {
        private final List<String> libraryPaths = new ArrayList<String>();

        public List<String> getLibraryPaths(boolean resolve) {
            return libraryPaths;
        }

        public List<String> getDirectories(boolean resolve) {
            return getLibraryPaths(resolve);
        }
    }

    /**
     * The Java versions (for example "1.5") a launcher accepts; an empty list accepts any.
     */
    public static class VersionFilter {
        private final List<String> versions = new ArrayList<String>();

        public List<String> getVersions() {
            return versions;
        }
    }

    private final com.common.config.elements.StartupSettings startupSettings = new com.common.config.elements.StartupSettings();
    private final com.common.launcher.model.SearchSequence searchPaths = new com.common.launcher.model.SearchSequence();

    public void setVmOptions(String vmOptions) {
        setVmParameters(vmOptions);
    }

    public String getMinVersion(boolean resolve) {
        return resolve(minJavaVersion, resolve);
    }

    public String getMaxVersion(boolean resolve) {
        return resolve(maxJavaVersion, resolve);
    }

    public NativeLibraries getLibraryPath() {
        return nativeLibraries;
    }

    public ClassPath getClassPathSettings() {
        return classPath;
    }

    public Resources getFileSettings() {
        return resources;
    }

    /**
     * The ways the launcher looks for a Java runtime, tried in order.
     */
    public com.common.config.elements.StartupSettings getStartupSettings() {
        return startupSettings;
    }

    /**
     * The places the launcher searches for a Java runtime, in order.
     */
    public com.common.launcher.model.SearchSequence getSearchPaths() {
        return searchPaths;
    }
}
