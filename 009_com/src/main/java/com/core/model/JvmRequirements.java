package com.core.model;

import com.core.model.parts.JavaSearchSources;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.ClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.EnvClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;
import com.framework.config.ConfigContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The Java requirements of a launcher: main class, parameters, class path, native libraries,
 * the versions of Java it runs with, and where it looks for a JVM.
 */
public class JvmRequirements extends AbstractModel {
    private static final String ELEMENT = "java";
    private static final String CLASS_PATH_ELEMENT = "classPath";
    private static final String NATIVE_LIBRARIES_ELEMENT = "nativeLibraries";
    private static final String NATIVE_DIRECTORIES_ELEMENT = "nativeLibraryDirectories";
    private static final String VM_OPTIONS_ELEMENT = "vmOptions";
    private static final String ENTRY_ELEMENT = "entry";
    private static final String VALUE_ATTRIBUTE = "value";

    private String mainClass = "";
    private String vmParameters = "";
    private String arguments = "";
    private String trailingArguments = "";
    private String extraVmArgs = "";
    private boolean allowPassthrough;
    private String minVersion = "";
    private String maxVersion = "";
    private String preferredVm = "";
    private final ClassPath classPath = new ClassPath();
    private final StringList nativeLibraries = new StringList();
    private final StringList nativeLibraryDirectories = new StringList();
    private final StringList vmOptions = new StringList();
    private final JavaSearchSources javaSearchSources;

    public JvmRequirements(ConfigContext context) {
        super(context);
        javaSearchSources = new JavaSearchSources(context);
    }

    public String getMainClass(boolean resolve) {
        return resolveValue(mainClass, resolve);
    }

    public void setMainClass(String mainClass) {
        notifyStringChange("mainClass", this.mainClass, mainClass);
        this.mainClass = mainClass;
    }

    public String getVmParameters(boolean resolve) {
        return resolveValue(vmParameters, resolve);
    }

    public String getVmArgs(boolean resolve) {
        return getVmParameters(resolve);
    }

    public void setVmParameters(String vmParameters) {
        notifyStringChange("vmParameters", this.vmParameters, vmParameters);
        this.vmParameters = vmParameters;
    }

    public String getArguments(boolean resolve) {
        return resolveValue(arguments, resolve);
    }

    public String getLaunchArgs(boolean resolve) {
        return getArguments(resolve);
    }

    public void setArguments(String arguments) {
        notifyStringChange("arguments", this.arguments, arguments);
        this.arguments = arguments;
    }

    /**
     * Arguments that come after the user's arguments on the command line.
     */
    public String getTrailingArgs(boolean resolve) {
        return resolveValue(trailingArguments, resolve);
    }

    /**
     * JVM parameters that the program adds for itself, not resolved.
     */
    public String getExtraVmArgs() {
        return extraVmArgs;
    }

    public boolean isAllowPassthrough() {
        return allowPassthrough;
    }

    public void setAllowPassthrough(boolean allowPassthrough) {
        notifyBooleanChange("allowVMPassthroughParameters", this.allowPassthrough, allowPassthrough);
        this.allowPassthrough = allowPassthrough;
    }

    public String getMinVersion(boolean resolve) {
        return resolveValue(minVersion, resolve);
    }

    public String getMinJavaVersion(boolean resolve) {
        return getMinVersion(resolve);
    }

    public void setMinJreVersion(String minVersion) {
        notifyStringChange("minVersion", this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public String getMaxVersion(boolean resolve) {
        return resolveValue(maxVersion, resolve);
    }

    public String getMaxJavaVersion(boolean resolve) {
        return getMaxVersion(resolve);
    }

    public void setMaxJreVersion(String maxVersion) {
        notifyStringChange("maxVersion", this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public String getPreferredVm() {
        return preferredVm;
    }

    public void setPreferredJre(String preferredVm) {
        notifyStringChange("preferredVM", this.preferredVm, preferredVm);
        this.preferredVm = preferredVm;
    }

    public ClassPath getClassPath() {
        return classPath;
    }

    public ClassPath getClassPathSettings() {
        return getClassPath();
    }

    public StringList getNativeLibraries() {
        return nativeLibraries;
    }

    public StringList getNativeLibraryDirectories() {
        return nativeLibraryDirectories;
    }

    /**
     * The directories of the native libraries, as the library path of the JVM.
     */
    public StringList getLibraryPath() {
        return nativeLibraryDirectories;
    }

    public StringList getVmOptions() {
        return vmOptions;
    }

    public JavaSearchSources getJavaSearchSources() {
        return javaSearchSources;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeString(element, "mainClass", mainClass);
        writeString(element, "vmParameters", vmParameters);
        writeString(element, "arguments", arguments);
        writeBoolean(element, "allowVMPassthroughParameters", allowPassthrough);
        writeString(element, "minVersion", minVersion);
        writeString(element, "maxVersion", maxVersion);
        writeString(element, "preferredVM", preferredVm);
        Element classPathElement = new Element(CLASS_PATH_ELEMENT);
        for (ClassPathEntry entry : classPath.getEntries()) {
            Element entryElement = new Element(entryName(entry));
            entry.saveToXml(entryElement);
            classPathElement.addContent(entryElement);
        }
        element.addContent(classPathElement);
        writeList(element, NATIVE_LIBRARIES_ELEMENT, nativeLibraries);
        writeList(element, NATIVE_DIRECTORIES_ELEMENT, nativeLibraryDirectories);
        writeList(element, VM_OPTIONS_ELEMENT, vmOptions);
        javaSearchSources.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        mainClass = readString(element, "mainClass", mainClass);
        vmParameters = readString(element, "vmParameters", vmParameters);
        arguments = readString(element, "arguments", arguments);
        allowPassthrough = readBoolean(element, "allowVMPassthroughParameters", allowPassthrough);
        minVersion = readString(element, "minVersion", minVersion);
        maxVersion = readString(element, "maxVersion", maxVersion);
        preferredVm = readString(element, "preferredVM", preferredVm);
        Element classPathElement = element.getChild(CLASS_PATH_ELEMENT);
        if (classPathElement != null) {
            classPath.getEntries().clear();
            for (Iterator it = classPathElement.getChildren().iterator(); it.hasNext();) {
                Element entryElement = (Element)it.next();
                ClassPathEntry entry = createEntry(entryElement.getName());
                if (entry != null) {
                    entry.loadFromXml(entryElement);
                    classPath.getEntries().add(entry);
                }
            }
        }
        readList(element, NATIVE_LIBRARIES_ELEMENT, nativeLibraries);
        readList(element, NATIVE_DIRECTORIES_ELEMENT, nativeLibraryDirectories);
        readList(element, VM_OPTIONS_ELEMENT, vmOptions);
        javaSearchSources.loadFromXml(element);
    }

    private static String entryName(ClassPathEntry entry) {
        if (entry instanceof ArchiveClassPathEntry) {
            return "archive";
        } else if (entry instanceof DirClassPathEntry) {
            return "directory";
        } else if (entry instanceof WildcardClassPathEntry) {
            return "scanDirectory";
        } else {
            return "envVar";
        }
    }

    private ClassPathEntry createEntry(String name) {
        if (name.equals("archive")) {
            return new ArchiveClassPathEntry(getContext());
        } else if (name.equals("directory")) {
            return new DirClassPathEntry(getContext());
        } else if (name.equals("scanDirectory")) {
            return new WildcardClassPathEntry(getContext());
        } else if (name.equals("envVar")) {
            return new EnvClassPathEntry(getContext());
        }
        return null;
    }

    private static void writeList(Element parent, String name, StringList list) {
        Element element = new Element(name);
        for (String value : list.getValues()) {
            element.addContent(new Element(ENTRY_ELEMENT).setAttribute(VALUE_ATTRIBUTE, value));
        }
        parent.addContent(element);
    }

    private static void readList(Element parent, String name, StringList list) {
        Element element = parent.getChild(name);
        if (element == null) {
            return;
        }
        list.getValues().clear();
        for (Iterator it = element.getChildren(ENTRY_ELEMENT).iterator(); it.hasNext();) {
            String value = ((Element)it.next()).getAttributeValue(VALUE_ATTRIBUTE);
            if (value != null) {
                list.getValues().add(value);
            }
        }
    }

    /**
     * The entries of the class path, in order.
     */
    public static class ClassPath {
        private final List<ClassPathEntry> entries = new ArrayList<ClassPathEntry>();

        public List<ClassPathEntry> getEntries() {
            return entries;
        }
    }

    /**
     * A list of values: files, directories or options.
     */
    public class StringList {
        private final List<String> values = new ArrayList<String>();

        public List<String> getValues() {
            return values;
        }

        public List<String> getLibraryFiles(boolean resolve) {
            return resolved(resolve);
        }

        public List<String> getDirectories(boolean resolve) {
            return resolved(resolve);
        }

        /**
         * The values with compiler variables replaced, joined by the separator.
         */
        public String join(String separator) {
            StringBuffer buffer = new StringBuffer();
            for (String value : resolved(true)) {
                if (buffer.length() > 0) {
                    buffer.append(separator);
                }
                buffer.append(value);
            }
            return buffer.toString();
        }

        private List<String> resolved(boolean resolve) {
            List<String> result = new ArrayList<String>(values.size());
            for (String value : values) {
                result.add(resolveValue(value, resolve));
            }
            return result;
        }
    }
}
