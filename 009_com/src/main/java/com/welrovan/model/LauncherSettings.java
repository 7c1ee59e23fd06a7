package com.welrovan.model;

import com.core.model.AbstractModel;
import com.core.model.LauncherType;
import com.core.model.parts.VersionInfo;
import com.framework.config.ConfigContext;
import com.launcherkit.config.ExecutionLevel;

import org.jdom.Element;

/**
 * Settings of the executable of a launcher: its kind, name and directory, icon, working
 * directory, redirection of the output streams, service options and the Windows version
 * information. Paths are relative to the installation directory.
 */
public class LauncherSettings extends AbstractModel {
    private static final String ELEMENT = "executable";

    /**
     * Flag of getFlags: only one instance of the launcher may run.
     */
    public static final int FLAG_SINGLE_INSTANCE = 1;
    /**
     * Flag of getFlags: an exception in the main thread ends the launcher with an error.
     */
    public static final int FLAG_FAIL_ON_EXCEPTION = 2;

    private LauncherType launcherType = LauncherType.GUI;
    private String executableName = "";
    private String directory = ".";
    private boolean iconEnabled;
    private String iconFile = "";
    private boolean changeWorkingDirectory = true;
    private String workingDirectory = ".";
    private boolean singleInstanceOnly;
    private boolean failOnException;
    private boolean redirectStdout;
    private String stdoutFile = "";
    private boolean redirectStderr = true;
    private String stderrFile = "error.log";
    private int serviceStartType = 2;
    private String serviceDescription = "";
    private String serviceDependencies = "";
    private boolean linuxEnabled;
    private String linuxPath = "";
    private boolean macEnabled;
    private String macPath = "";
    private ExecutionLevel executionLevel = ExecutionLevel.HIGHEST_AVAILABLE;
    private String jrePath = "";
    private boolean requires64Bit;
    private boolean installerMode;
    private int bundleSize;
    private boolean bundleUsesPack200;
    private final VersionInfo versionInfo;

    public LauncherSettings(ConfigContext context) {
        super(context);
        versionInfo = new VersionInfo(context);
    }

    public LauncherType getLauncherType() {
        return launcherType;
    }

    public LauncherType getType() {
        return getLauncherType();
    }

    public String getExecutableName(boolean resolve) {
        return resolveValue(executableName, resolve);
    }

    public String getName(boolean resolve) {
        return getExecutableName(resolve);
    }

    public void setExecutableName(String executableName) {
        notifyStringChange("name", this.executableName, executableName);
        this.executableName = executableName;
    }

    /**
     * The directory of the executable, relative to the installation directory.
     */
    public String getDirectory(boolean resolve) {
        return resolveValue(directory, resolve);
    }

    public String getExecutableDirectory(boolean resolve) {
        return getDirectory(resolve);
    }

    public String getOutputDirectory(boolean resolve) {
        return getDirectory(resolve);
    }

    public void setDirectory(String directory) {
        setExecutableDirectory(directory);
    }

    public void setExecutableDirectory(String directory) {
        notifyStringChange("executableDir", this.directory, directory);
        this.directory = directory;
    }

    /**
     * The installation directory as the launcher script finds it from the directory of the
     * executable: one ".." for each directory level.
     */
    public String getAppDir() {
        String dir = getDirectory(true).replace('\\', '/');
        StringBuffer result = new StringBuffer();
        for (String part : dir.split("/")) {
            if (part.length() > 0 && !part.equals(".")) {
                result.append(result.length() > 0 ? "/.." : "..");
            }
        }
        return result.length() == 0 ? "." : result.toString();
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public boolean hasPngIcon() {
        return isIconEnabled();
    }

    public String getIconFile(boolean resolve) {
        return resolveValue(iconFile, resolve);
    }

    /**
     * Setting an icon file turns the icon on; an empty file turns it off.
     */
    public void setIconFile(String iconFile) {
        notifyStringChange("iconFile", this.iconFile, iconFile);
        this.iconFile = iconFile;
        iconEnabled = iconFile != null && iconFile.trim().length() > 0;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public boolean isChangeDirectory() {
        return isChangeWorkingDirectory();
    }

    public String getWorkingDirectory(boolean resolve) {
        return resolveValue(workingDirectory, resolve);
    }

    public String getWorkingDir(boolean resolve) {
        return getWorkingDirectory(resolve);
    }

    public boolean isSingleInstanceOnly() {
        return singleInstanceOnly;
    }

    public boolean isFailOnException() {
        return failOnException;
    }

    /**
     * The flags the launcher gets on its command line: FLAG_SINGLE_INSTANCE and
     * FLAG_FAIL_ON_EXCEPTION.
     */
    public int getFlags() {
        return (singleInstanceOnly ? FLAG_SINGLE_INSTANCE : 0) | (failOnException ? FLAG_FAIL_ON_EXCEPTION : 0);
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public boolean hasStdout() {
        return isRedirectStdout();
    }

    public String getStdoutFile(boolean resolve) {
        return resolveValue(stdoutFile, resolve);
    }

    public String getStdout(boolean resolve) {
        return getStdoutFile(resolve);
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public boolean hasStderr() {
        return isRedirectStderr();
    }

    public void setRedirectStderr(boolean redirectStderr) {
        notifyBooleanChange("redirectStderr", this.redirectStderr, redirectStderr);
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean resolve) {
        return resolveValue(stderrFile, resolve);
    }

    public String getStderr(boolean resolve) {
        return getStderrFile(resolve);
    }

    public void setStderrFile(String stderrFile) {
        notifyStringChange("stderrFile", this.stderrFile, stderrFile);
        this.stderrFile = stderrFile;
    }

    /**
     * 2 starts the service automatically, 1 on demand.
     */
    public int getServiceStartType() {
        return serviceStartType;
    }

    public int getStartupType() {
        return getServiceStartType();
    }

    public String getServiceDescription(boolean resolve) {
        return resolveValue(serviceDescription, resolve);
    }

    public String getServiceDependencies(boolean resolve) {
        return resolveValue(serviceDependencies, resolve);
    }

    public boolean isLinuxEnabled() {
        return linuxEnabled;
    }

    public String getLinuxPath(boolean resolve) {
        return resolveValue(linuxPath, resolve);
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }

    public String getMacPath(boolean resolve) {
        return resolveValue(macPath, resolve);
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        firePropertyChange("executionLevel", this.executionLevel, executionLevel);
        this.executionLevel = executionLevel;
    }

    public void setJrePath(String jrePath) {
        this.jrePath = jrePath;
    }

    public void setRequires64Bit(boolean requires64Bit) {
        this.requires64Bit = requires64Bit;
    }

    /**
     * Whether the executable is the installer rather than a launcher of the application.
     */
    public void setInstallerMode(boolean installerMode) {
        this.installerMode = installerMode;
    }

    /**
     * The unpacked size of the bundled JRE, which the installer checks the free space against.
     */
    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public void setBundleUsesPack200(boolean bundleUsesPack200) {
        this.bundleUsesPack200 = bundleUsesPack200;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeString(element, "executableMode", launcherType.name());
        writeString(element, "name", executableName);
        writePath(element, "executableDir", directory);
        writeBoolean(element, "iconSet", iconEnabled);
        writePath(element, "iconFile", iconFile);
        writeBoolean(element, "changeWorkingDirectory", changeWorkingDirectory);
        writePath(element, "workingDirectory", workingDirectory);
        writeBoolean(element, "singleInstance", singleInstanceOnly);
        writeBoolean(element, "failOnException", failOnException);
        writeBoolean(element, "redirectStdout", redirectStdout);
        writePath(element, "stdoutFile", stdoutFile);
        writeBoolean(element, "redirectStderr", redirectStderr);
        writePath(element, "stderrFile", stderrFile);
        writeInt(element, "serviceStartType", serviceStartType);
        writeString(element, "serviceDescription", serviceDescription);
        writeString(element, "serviceDependencies", serviceDependencies);
        writeBoolean(element, "linux", linuxEnabled);
        writePath(element, "linuxPath", linuxPath);
        writeBoolean(element, "mac", macEnabled);
        writePath(element, "macPath", macPath);
        writeString(element, "executionLevel", executionLevel.name());
        writePath(element, "jrePath", jrePath);
        writeBoolean(element, "requires64Bit", requires64Bit);
        writeBoolean(element, "installerMode", installerMode);
        writeInt(element, "bundleSize", bundleSize);
        writeBoolean(element, "bundleUsesPack200", bundleUsesPack200);
        versionInfo.saveToXml(element);
        parent.addContent(element);
    }

    /**
     * Values that are missing or unknown keep their current setting.
     */
    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        try {
            launcherType = LauncherType.valueOf(readString(element, "executableMode", launcherType.name()));
        } catch (IllegalArgumentException e) {
            // keeps the current type
        }
        executableName = readString(element, "name", executableName);
        directory = readPath(element, "executableDir", directory);
        iconEnabled = readBoolean(element, "iconSet", iconEnabled);
        iconFile = readPath(element, "iconFile", iconFile);
        changeWorkingDirectory = readBoolean(element, "changeWorkingDirectory", changeWorkingDirectory);
        workingDirectory = readPath(element, "workingDirectory", workingDirectory);
        singleInstanceOnly = readBoolean(element, "singleInstance", singleInstanceOnly);
        failOnException = readBoolean(element, "failOnException", failOnException);
        redirectStdout = readBoolean(element, "redirectStdout", redirectStdout);
        stdoutFile = readPath(element, "stdoutFile", stdoutFile);
        redirectStderr = readBoolean(element, "redirectStderr", redirectStderr);
        stderrFile = readPath(element, "stderrFile", stderrFile);
        serviceStartType = readInt(element, "serviceStartType", serviceStartType);
        serviceDescription = readString(element, "serviceDescription", serviceDescription);
        serviceDependencies = readString(element, "serviceDependencies", serviceDependencies);
        linuxEnabled = readBoolean(element, "linux", linuxEnabled);
        linuxPath = readPath(element, "linuxPath", linuxPath);
        macEnabled = readBoolean(element, "mac", macEnabled);
        macPath = readPath(element, "macPath", macPath);
        try {
            executionLevel = ExecutionLevel.valueOf(readString(element, "executionLevel", executionLevel.name()));
        } catch (IllegalArgumentException e) {
            // keeps the current level
        }
        jrePath = readPath(element, "jrePath", jrePath);
        requires64Bit = readBoolean(element, "requires64Bit", requires64Bit);
        installerMode = readBoolean(element, "installerMode", installerMode);
        bundleSize = readInt(element, "bundleSize", bundleSize);
        bundleUsesPack200 = readBoolean(element, "bundleUsesPack200", bundleUsesPack200);
        versionInfo.loadFromXml(element);
    }
}
