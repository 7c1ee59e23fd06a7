/*
 * Models one generated executable: name, type, icon, output directory, stderr and stdout
 * redirection, working directory, single-instance and service settings, and JRE location. Each
 * setter of a persisted field fires a property change under the matching attribute name, and save
 * and read map those fields to attributes of an "executable" element, plus nested message-set and
 * version-info content. The message set comes from a MessageSetProvider when one is given, else
 * from an own instance; version info always belongs to this object. Path helpers derive the
 * executable's relative location from the resolved executable directory, which a console type
 * fixes at ".".
 */
package com.melmedor.config;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.model.MessageSet;
import com.melmedor.config.model.VersionInfo;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;

import org.jdom.Element;

public class ExecutableConfig extends ConfigNode {
    /**
     * Values stored in type; setType accepts any int without checking it against these.
     */
    public static final int TYPE_GUI = 1;
    public static final int TYPE_CONSOLE = 2;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_CUSTOM = 5;

    public static final int EXECUTABLE_MODE_STANDARD = 1;
    public static final int EXECUTABLE_MODE_ALTERNATE = 2;

    public static final int SERVICE_START_MANUAL = 1;
    public static final int SERVICE_START_AUTOMATIC = 2;

    public static final String INCLUDED_ATTRIBUTE = "included";

    public static final String NAME_ATTRIBUTE = "name";
    public static final String TYPE_ATTRIBUTE = "type";
    public static final String ICON_SET_ATTRIBUTE = "iconSet";
    public static final String ICON_FILE_ATTRIBUTE = "iconFile";
    public static final String EXECUTABLE_DIR_ATTRIBUTE = "executableDir";
    public static final String REDIRECT_STDERR_ATTRIBUTE = "redirectStderr";
    public static final String STDERR_FILE_ATTRIBUTE = "stderrFile";
    public static final String REDIRECT_STDOUT_ATTRIBUTE = "redirectStdout";
    public static final String STDOUT_FILE_ATTRIBUTE = "stdoutFile";
    public static final String FAIL_ON_STDERR_OUTPUT_ATTRIBUTE = "failOnStderrOutput";
    public static final String EXECUTABLE_MODE_ATTRIBUTE = "executableMode";
    public static final String CHANGE_WORKING_DIRECTORY_ATTRIBUTE = "changeWorkingDirectory";
    public static final String WORKING_DIRECTORY_ATTRIBUTE = "workingDirectory";
    public static final String SINGLE_INSTANCE_ATTRIBUTE = "singleInstance";
    public static final String SERVICE_START_TYPE_ATTRIBUTE = "serviceStartType";
    public static final String SERVICE_DEPENDENCIES_ATTRIBUTE = "serviceDependencies";
    public static final String SERVICE_DESCRIPTION_ATTRIBUTE = "serviceDescription";
    public static final String JRE_LOCATION_ATTRIBUTE = "jreLocation";

    /**
     * Element name shared by save and read; changing it makes read miss elements written under the
     * old name.
     */
    public static final String EXECUTABLE_ELEMENT = "executable";

    /**
     * These defaults apply to a new object and remain for any attribute absent when read is
     * called.
     */
    private String executableName = "";
    private int type = TYPE_GUI;
    private boolean iconSet = false;
    private String iconFile = "";

    private String executableDir = "";
    /**
     * Stderr is redirected by default to error.log while stdout is not; both file names are stored
     * whether or not redirection is on.
     */
    private boolean redirectStderr = true;
    private String stderrFile = "error.log";
    private boolean redirectStdout = false;
    private String stdoutFile = "output.log";
    private boolean failOnStderrOutput = true;
    private int executableMode = EXECUTABLE_MODE_STANDARD;
    private boolean changeWorkingDirectory = true;
    private String workingDirectory = ".";
    private boolean singleInstance = false;
    private int serviceStartType = SERVICE_START_AUTOMATIC;
    private String serviceDependencies = "";
    private String serviceDescription = "";
    private String jreLocation = "";

    /**
     * Kept only in memory: save and read skip these two, and their setters fire no change event.
     */
    private transient int unpackedJreSize = 0;
    private transient boolean jreHasPackedJars = false;

    /**
     * Both may be null when the single-argument constructor is used; versionContext is passed on
     * to VersionInfo as given.
     */
    private ProjectConfig2.VersionContext versionContext;
    private ProjectConfig2.MessageSetProvider messageSetProvider;
    // Own message set; returned by getMessageSetConfig() when no provider is given
    private MessageSet messageSetConfig;
    private VersionInfo versionInfoConfig;

    public ExecutableConfig(ProjectConfig root) {
        this(root, null, null);
    }

    /**
     * The own message set is created even when a provider is given; save and read use that field
     * directly, so it must not be null.
     */
    public ExecutableConfig(ProjectConfig root, ProjectConfig2.VersionContext versionContext, ProjectConfig2.MessageSetProvider messageSetProvider) {
        super(root);
        this.versionContext = versionContext;
        this.messageSetProvider = messageSetProvider;

        this.messageSetConfig = new MessageSet(getRootConfig());
        this.versionInfoConfig = new VersionInfo(getRootConfig(), versionContext);
        this.messageSetConfig.inheritLanguage();
    }

    /**
     * Registers the listener on this object and on the version info, but not on the message set.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
        versionInfoConfig.addPropertyChangeListener(listener);
    }

    /**
     * Must receive the same listener instance that was added to detach it from both this object
     * and the version info.
     */
    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        versionInfoConfig.removePropertyChangeListener(listener);
    }

    /**
     * Same as buildParentPath with the platform's file separator.
     */
    public String getParentPathPrefix() {
        return buildParentPath(File.separatorChar);
    }

    /**
     * Builds one ".." step per segment of the resolved executable directory, each followed by
     * separator, so the result leads from that directory back up. Both slash kinds split segments.
     * Example: "bin/win" with '/' gives "../../"; "./bin" has tokens "." and "bin", minus one for
     * the leading "./", giving "../". An empty or "." directory, which includes every console
     * type, gives "." with no trailing separator.
     */
    public String buildParentPath(final char separator) {
        final String executableDir = getExecutableDir(true);
        if (executableDir.length() == 0 || executableDir.equals(".")) {
            return ".";
        }
        final StringTokenizer st = new StringTokenizer(executableDir, "/\\");
        StringBuffer sb = new StringBuffer();
        int count = st.countTokens();
        // Only a leading "./" or ".\" is discounted; a "." further in still counts, so "bin/./x"
        // gives three steps, and "./" alone drops the count to zero and yields an empty string.
        if (executableDir.startsWith(".\\") || executableDir.startsWith("./")) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            sb.append("..");
            sb.append(separator);
        }
        return sb.toString();
    }

    public String getExecutableName(boolean resolved) {
        return resolveValue(executableName, resolved);
    }

    public void setExecutableName(String name) {
        // As in the other firing setters, the event goes out before the field is assigned.
        firePropertyChange(NAME_ATTRIBUTE, executableName, name);
        executableName = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        firePropertyChange(TYPE_ATTRIBUTE, this.type, type);
        this.type = type;
    }

    public boolean isIconSet() {
        return iconSet;
    }

    public void setIconSet(boolean iconSet) {
        firePropertyChange(ICON_SET_ATTRIBUTE, this.iconSet, iconSet);
        this.iconSet = iconSet;
    }

    public String getIconFile(boolean resolved) {
        return resolveValue(iconFile, resolved);
    }

    public void setIconFile(String iconFile) {
        firePropertyChange(ICON_FILE_ATTRIBUTE, this.iconFile, iconFile);
        this.iconFile = iconFile;
    }

    /**
     * A console type always reports ".", ignoring both the stored directory and the resolved flag;
     * save still writes the stored value.
     */
    public String getExecutableDir(boolean resolved) {
        if (type == TYPE_CONSOLE) {
            return ".";
        } else {
            return resolveValue(executableDir, resolved);
        }
    }

    public void setExecutableDir(String executableDir) {
        firePropertyChange(EXECUTABLE_DIR_ATTRIBUTE, this.executableDir, executableDir);
        this.executableDir = executableDir;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        firePropertyChange(REDIRECT_STDERR_ATTRIBUTE, this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean resolved) {
        return resolveValue(stderrFile, resolved);
    }

    public void setStderrFile(String stderrFile) {
        firePropertyChange(STDERR_FILE_ATTRIBUTE, this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        firePropertyChange(REDIRECT_STDOUT_ATTRIBUTE, this.redirectStdout, redirectStdout);
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean resolved) {
        return resolveValue(stdoutFile, resolved);
    }

    public void setStdoutFile(String stdoutFile) {
        firePropertyChange(STDOUT_FILE_ATTRIBUTE, this.stdoutFile, stdoutFile);
        this.stdoutFile = stdoutFile;
    }

    public boolean isFailOnStderrOutput() {
        return failOnStderrOutput;
    }

    public void setFailOnStderrOutput(boolean failOnStderrOutput) {
        firePropertyChange(FAIL_ON_STDERR_OUTPUT_ATTRIBUTE, this.failOnStderrOutput, failOnStderrOutput);
        this.failOnStderrOutput = failOnStderrOutput;
    }

    public int getExecutableMode() {
        return executableMode;
    }

    public void setExecutableMode(int executableMode) {
        firePropertyChange(EXECUTABLE_MODE_ATTRIBUTE, this.executableMode, executableMode);
        this.executableMode = executableMode;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        firePropertyChange(CHANGE_WORKING_DIRECTORY_ATTRIBUTE, this.changeWorkingDirectory, changeWorkingDirectory);
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory(boolean resolved) {
        return resolveValue(workingDirectory, resolved);
    }

    public void setWorkingDirectory(String workingDirectory) {
        firePropertyChange(WORKING_DIRECTORY_ATTRIBUTE, this.workingDirectory, workingDirectory);
        this.workingDirectory = workingDirectory;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        firePropertyChange(SINGLE_INSTANCE_ATTRIBUTE, this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    public int getServiceStartType() {
        return serviceStartType;
    }


    public String getServiceDependencies(boolean resolved) {
        return resolveValue(serviceDependencies, resolved);
    }

    public void setServiceStartType(int serviceStartType) {
        firePropertyChange(SERVICE_START_TYPE_ATTRIBUTE, this.serviceStartType, serviceStartType);
        this.serviceStartType = serviceStartType;
    }

    public void setServiceDependencies(String serviceDependencies) {
        firePropertyChange(SERVICE_DEPENDENCIES_ATTRIBUTE, this.serviceDependencies, serviceDependencies);
        this.serviceDependencies = serviceDependencies;
    }

    public String getServiceDescription(boolean resolved) {
        return resolveValue(serviceDescription, resolved);
    }


    public void setServiceDescription(String serviceDescription) {
        firePropertyChange(SERVICE_DESCRIPTION_ATTRIBUTE, this.serviceDescription, serviceDescription);
        this.serviceDescription = serviceDescription;
    }

    /**
     * Has no resolved flag: the raw stored text is returned.
     */
    public String getJreLocation() {
        return jreLocation;
    }

    public void setJreLocation(String jreLocation) {
        firePropertyChange(JRE_LOCATION_ATTRIBUTE, this.jreLocation, jreLocation);
        this.jreLocation = jreLocation;
    }

    /**
     * @return the unpackedJreSize
     */
    public int getUnpackedJreSize() {
        return unpackedJreSize;
    }

    /**
     * @param unpackedJreSize the unpackedJreSize to set
     */
    public void setUnpackedJreSize(int unpackedJreSize) {
        // Stores without firing a property change, so listeners are not told.
        this.unpackedJreSize = unpackedJreSize;
    }

    /**
     * @return the jreHasPackedJars
     */
    public boolean isJreHasPackedJars() {
        return jreHasPackedJars;
    }

    /**
     * @param jreHasPackedJars the jreHasPackedJars to set
     */
    public void setJreHasPackedJars(boolean jreHasPackedJars) {
        this.jreHasPackedJars = jreHasPackedJars;
    }

    /**
     * The provider is asked again on every call, so its answer can change between calls; save and
     * read still use only the own field.
     */
    public MessageSet getMessageSetConfig() {
        if (messageSetProvider != null) {
            return messageSetProvider.getMessageSetConfig();
        } else {
            return messageSetConfig;
        }
    }

    public VersionInfo getVersionInfoConfig() {
        return versionInfoConfig;
    }

    /**
     * Uses the resolved directory and name. Example: directory "bin" and name "app" give "bin" +
     * separator + "app.exe"; a directory of ".", an empty or blank one, or any console type gives
     * just "app.exe". Unlike buildParentPath, a directory of only spaces also counts as empty
     * here.
     */
    public String getFullExecutableName() {
        final String execDir = getExecutableDir(true);
        StringBuffer executableName = new StringBuffer();
        if (!execDir.equals(".") && execDir.trim().length() > 0) {
            executableName.append(execDir);
            executableName.append(File.separatorChar);
        }
        executableName.append(getExecutableName(true));
        executableName.append(".exe");
        return executableName.toString();
    }

    /**
     * Each call appends a new "executable" element to parentElement. Path fields go through
     * toFileAttribute, while name, service dependencies, service description and JRE location are
     * written as stored; booleans and ints go through String.valueOf, so type 2 becomes "2".
     */
    public void save(Element parentElement) {
        Element executableElement = new Element(EXECUTABLE_ELEMENT);
        executableElement.setAttribute(NAME_ATTRIBUTE, executableName);
        executableElement.setAttribute(TYPE_ATTRIBUTE, String.valueOf(type));
        executableElement.setAttribute(ICON_SET_ATTRIBUTE, String.valueOf(iconSet));
        executableElement.setAttribute(ICON_FILE_ATTRIBUTE, toFileAttribute(iconFile));
        executableElement.setAttribute(EXECUTABLE_DIR_ATTRIBUTE, toFileAttribute(executableDir));
        executableElement.setAttribute(REDIRECT_STDERR_ATTRIBUTE, String.valueOf(redirectStderr));
        executableElement.setAttribute(STDERR_FILE_ATTRIBUTE, toFileAttribute(stderrFile));
        executableElement.setAttribute(REDIRECT_STDOUT_ATTRIBUTE, String.valueOf(redirectStdout));
        executableElement.setAttribute(STDOUT_FILE_ATTRIBUTE, toFileAttribute(stdoutFile));
        executableElement.setAttribute(FAIL_ON_STDERR_OUTPUT_ATTRIBUTE, String.valueOf(failOnStderrOutput));
        executableElement.setAttribute(EXECUTABLE_MODE_ATTRIBUTE, String.valueOf(executableMode));
        executableElement.setAttribute(CHANGE_WORKING_DIRECTORY_ATTRIBUTE, String.valueOf(changeWorkingDirectory));
        executableElement.setAttribute(WORKING_DIRECTORY_ATTRIBUTE, toFileAttribute(workingDirectory));
        executableElement.setAttribute(SINGLE_INSTANCE_ATTRIBUTE, String.valueOf(singleInstance));
        executableElement.setAttribute(SERVICE_START_TYPE_ATTRIBUTE, String.valueOf(serviceStartType));
        executableElement.setAttribute(SERVICE_DEPENDENCIES_ATTRIBUTE, serviceDependencies);
        executableElement.setAttribute(SERVICE_DESCRIPTION_ATTRIBUTE, serviceDescription);
        executableElement.setAttribute(JRE_LOCATION_ATTRIBUTE, jreLocation);
        // The message set is written only when isInstall4J() is false, and it is always the own
        // instance, never the provider's.
        if (!MelmeDorApplication.getInstance().isInstall4J()) {
            messageSetConfig.save(executableElement);
        }
        // Version info is written regardless of isInstall4J(), after the message set, and the
        // finished element is attached to the parent last.
        versionInfoConfig.save(executableElement);
        parentElement.addContent(executableElement);
    }

    /**
     * If parentElement has no "executable" child nothing changes. Each field passes its current
     * value as the default argument, so a fresh object keeps the field defaults above for any
     * absent attribute.
     */
    public void read(Element parentElement) {
        Element executableElement = parentElement.getChild(EXECUTABLE_ELEMENT);
        if (executableElement != null) {
            executableName = readAttribute(executableElement, NAME_ATTRIBUTE, executableName);
            type = readAttribute(executableElement, TYPE_ATTRIBUTE, type);
            iconSet = readAttribute(executableElement, ICON_SET_ATTRIBUTE, iconSet);
            iconFile = readFileAttribute(executableElement, ICON_FILE_ATTRIBUTE, iconFile);
            executableDir = readFileAttribute(executableElement, EXECUTABLE_DIR_ATTRIBUTE, executableDir);
            redirectStderr = readAttribute(executableElement, REDIRECT_STDERR_ATTRIBUTE, redirectStderr);
            stderrFile = readFileAttribute(executableElement, STDERR_FILE_ATTRIBUTE, stderrFile);
            redirectStdout = readAttribute(executableElement, REDIRECT_STDOUT_ATTRIBUTE, redirectStdout);
            stdoutFile = readFileAttribute(executableElement, STDOUT_FILE_ATTRIBUTE, stdoutFile);
            failOnStderrOutput = readAttribute(executableElement, FAIL_ON_STDERR_OUTPUT_ATTRIBUTE, failOnStderrOutput);
            executableMode = readAttribute(executableElement, EXECUTABLE_MODE_ATTRIBUTE, executableMode);
            changeWorkingDirectory = readAttribute(executableElement, CHANGE_WORKING_DIRECTORY_ATTRIBUTE, changeWorkingDirectory);
            workingDirectory = readFileAttribute(executableElement, WORKING_DIRECTORY_ATTRIBUTE, workingDirectory);
            singleInstance = readAttribute(executableElement, SINGLE_INSTANCE_ATTRIBUTE, singleInstance);
            serviceStartType = readAttribute(executableElement, SERVICE_START_TYPE_ATTRIBUTE, serviceStartType);
            serviceDependencies = readAttribute(executableElement, SERVICE_DEPENDENCIES_ATTRIBUTE, serviceDependencies);
            serviceDescription = readAttribute(executableElement, SERVICE_DESCRIPTION_ATTRIBUTE, serviceDescription);
            jreLocation = readAttribute(executableElement, JRE_LOCATION_ATTRIBUTE, jreLocation);

            // Mirrors save: the message set is read only when isInstall4J() is false, and its
            // child is looked up by the literal name.
            if (!MelmeDorApplication.getInstance().isInstall4J()) {
                Element messageSetElement = executableElement.getChild("messageSet");
                if (messageSetElement != null) {
                    messageSetConfig.read(messageSetElement);
                }
            }

            // A missing versionInfo child leaves the version info as it was.
            Element versionInfoElement = executableElement.getChild("versionInfo");
            if (versionInfoElement != null) {
                versionInfoConfig.read(versionInfoElement);
            }
        }
    }

    /**
     * Both are created on first request and then reused; neither is saved nor read by this class.
     */
    private ExecutableSettings executableSettings;
    private JavaSettings javaSettings;

    public ExecutableSettings getExecutableSettings() {
        if (executableSettings == null) {
            executableSettings = new ExecutableSettings(this);
        }
        return executableSettings;
    }

    public JavaSettings getJavaSettings() {
        if (javaSettings == null) {
            // Unlike ExecutableSettings, built without a reference to this object.
            javaSettings = new JavaSettings();
        }
        return javaSettings;
    }
}
