package com.welrovan.config;

import com.common.config.AdditionalFileSettings;
import com.common.config.ExecutableType;
import com.common.context.LocationContext;
import com.launcherkit.config.ExecutionLevel;
import com.welrovan.config.entries.VersionInfo;

import org.jdom2.Element;

/**
 * The settings of a launcher executable: its name and directory, kind, working directory, icon,
 * logging, the JRE it bundles and the Windows version resource and execution level.
 */
public class LauncherSettings extends PathBase implements Cloneable {
    private String name = "";
    private String executableName = "";
    private String executableDirectory = ".";
    private ExecutableType executableType = ExecutableType.GUI;
    private ExecutionLevel executionLevel = ExecutionLevel.AS_INVOKER;
    private boolean internalLauncher;
    private boolean changeWorkingDirectory;
    private String workingDirectory = ".";
    private boolean dpiAware;
    private boolean redirectStdout;
    private boolean redirectStderr;
    private boolean createLog;
    private boolean errorLogEnabled;
    private String errorLogFile = "";
    private boolean customIcon;
    private String iconFile = "";
    private boolean iconWarningEnabled = true;
    private boolean allowMultipleInstances;
    private boolean bit64;
    private String jrePath = "";
    private String jreLocation = "jre";
    private String jreBundleVersion = "";
    private int bundledJreSize;
    private boolean bundledJrePacked;
    private String bundleName = "";
    private String bundleIdentifier = "";
    private VersionInfo versionInfo = new VersionInfo();
    private AdditionalFileSettings optionalFile;

    public LauncherSettings(LocationContext parentConfig) {
        super(parentConfig);
        optionalFile = new AdditionalFileSettings(parentConfig);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplicationName(boolean resolve) {
        return resolve(name.length() > 0 ? name : executableName, resolve);
    }

    public String getExecutableName(boolean resolve) {
        return resolve(executableName, resolve);
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName == null ? "" : executableName;
    }

    /**
     * The executable name without an extension, e.g. "app" for "app.exe".
     */
    public String getBaseName(boolean resolve) {
        String baseName = getExecutableName(resolve);
        int dot = baseName.lastIndexOf('.');
        return dot > 0 ? baseName.substring(0, dot) : baseName;
    }

    public String getExecutableDirectory(boolean resolve) {
        return resolve(executableDirectory, resolve);
    }

    public void setExecutableDirectory(String executableDirectory) {
        this.executableDirectory = executableDirectory == null ? "" : executableDirectory;
    }

    /**
     * The executable directory with the given separator, "" for the installation directory
     * itself.
     */
    public String getRelativeDirectory(char separator) {
        String directory = getExecutableDirectory(true).trim();
        if (directory.equals(".")) {
            return "";
        }
        return directory.replace('\\', separator).replace('/', separator);
    }

    public ExecutableType getExecutableType() {
        return executableType;
    }

    public ExecutableType getType() {
        return executableType;
    }

    public void setExecutableType(ExecutableType executableType) {
        this.executableType = executableType;
    }

    public ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(ExecutionLevel executionLevel) {
        this.executionLevel = executionLevel;
    }

    public boolean isInternalLauncher() {
        return internalLauncher;
    }

    public void setInternalLauncher(boolean internalLauncher) {
        this.internalLauncher = internalLauncher;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory(boolean resolve) {
        return resolve(workingDirectory, resolve);
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public boolean isDpiAware() {
        return dpiAware;
    }

    public void setDpiAware(boolean dpiAware) {
        this.dpiAware = dpiAware;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        this.redirectStdout = redirectStdout;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        this.redirectStderr = redirectStderr;
    }

    public boolean isCreateLog() {
        return createLog;
    }

    public void setCreateLog(boolean createLog) {
        this.createLog = createLog;
    }

    public boolean isErrorLogEnabled() {
        return errorLogEnabled;
    }

    public void setErrorLogEnabled(boolean errorLogEnabled) {
        this.errorLogEnabled = errorLogEnabled;
    }

    public String getErrorLogFile() {
        return errorLogFile;
    }

    public void setErrorLogFile(String errorLogFile) {
        this.errorLogFile = errorLogFile;
    }

    public boolean isIconEnabled() {
        return customIcon;
    }

    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    public void setUseCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    public String getIconPath(boolean resolve) {
        return resolve(iconFile, resolve);
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile == null ? "" : iconFile;
    }

    public void setWindowsIconFile(String iconFile) {
        setIconFile(iconFile);
    }

    public boolean isIconWarningEnabled() {
        return iconWarningEnabled;
    }

    public void setIconWarningEnabled(boolean iconWarningEnabled) {
        this.iconWarningEnabled = iconWarningEnabled;
    }

    public boolean isAllowMultipleInstances() {
        return allowMultipleInstances;
    }

    public void setAllowMultipleInstances(boolean allowMultipleInstances) {
        this.allowMultipleInstances = allowMultipleInstances;
    }

    public boolean isBit64() {
        return bit64;
    }

    public void setBit64(boolean bit64) {
        this.bit64 = bit64;
    }

    public String getJrePath() {
        return jrePath;
    }

    public void setJrePath(String jrePath) {
        this.jrePath = jrePath;
    }

    /**
     * Where a bundled JRE lies, relative to the installation directory.
     */
    public String getJreLocation() {
        return jreLocation;
    }

    public void setJreLocation(String jreLocation) {
        this.jreLocation = jreLocation;
    }

    public String getJreBundleVersion() {
        return jreBundleVersion;
    }

    public void setJreBundleVersion(String jreBundleVersion) {
        this.jreBundleVersion = jreBundleVersion;
    }

    /**
     * The uncompressed size of the bundled JRE in bytes.
     */
    public int getJreUncompressedSize() {
        return bundledJreSize;
    }

    public void setBundledJreSize(int bundledJreSize) {
        this.bundledJreSize = bundledJreSize;
    }

    public boolean isBundledJrePacked() {
        return bundledJrePacked;
    }

    public void setBundledJrePacked(boolean bundledJrePacked) {
        this.bundledJrePacked = bundledJrePacked;
    }

    /**
     * The name of the macOS bundle; the application name unless set.
     */
    public String getBundleName(boolean resolve) {
        return bundleName.length() > 0 ? resolve(bundleName, resolve) : getApplicationName(resolve);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * The bundle identifier; if it is unset and withDefault is true, one made of the executable
     * name, e.g. "com.install4j.app".
     */
    public String getBundleIdentifier(boolean resolve, boolean withDefault) {
        if (bundleIdentifier.trim().length() == 0 && withDefault) {
            return "com.install4j." + getBaseName(resolve).replaceAll("[^A-Za-z0-9.-]", "");
        }
        return resolve(bundleIdentifier, resolve);
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * The file that is copied next to the executable.
     */
    public AdditionalFileSettings getOptionalFile() {
        return optionalFile;
    }

    public LauncherSettings copy() {
        try {
            LauncherSettings copy = (LauncherSettings)clone();
            copy.versionInfo = versionInfo.copy();
            copy.optionalFile = optionalFile.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void read(Element element) {
        name = element.getAttributeValue("name", "");
        executableName = element.getAttributeValue("executableName", "");
        executableDirectory = element.getAttributeValue("executableDirectory", ".");
        executableType = ExecutableType.valueOf(element.getAttributeValue("executableType", ExecutableType.GUI.name()));
        executionLevel = ExecutionLevel.valueOf(element.getAttributeValue("executionLevel", ExecutionLevel.AS_INVOKER.name()));
        changeWorkingDirectory = Boolean.parseBoolean(element.getAttributeValue("changeWorkingDirectory", "false"));
        workingDirectory = element.getAttributeValue("workingDirectory", ".");
        dpiAware = Boolean.parseBoolean(element.getAttributeValue("dpiAware", "false"));
        redirectStdout = Boolean.parseBoolean(element.getAttributeValue("redirectStdout", "false"));
        redirectStderr = Boolean.parseBoolean(element.getAttributeValue("redirectStderr", "false"));
        errorLogEnabled = Boolean.parseBoolean(element.getAttributeValue("errorLog", "false"));
        errorLogFile = element.getAttributeValue("errorLogFile", "");
        customIcon = Boolean.parseBoolean(element.getAttributeValue("customIcon", "false"));
        iconFile = element.getAttributeValue("iconFile", "");
        allowMultipleInstances = Boolean.parseBoolean(element.getAttributeValue("allowMultipleInstances", "false"));
        jrePath = element.getAttributeValue("jrePath", "");
    }

    void write(Element element) {
        element.setAttribute("name", name);
        element.setAttribute("executableName", getExecutableName(true));
        element.setAttribute("executableDirectory", getExecutableDirectory(true));
        element.setAttribute("executableType", executableType.name());
        element.setAttribute("executionLevel", executionLevel.name());
        element.setAttribute("internal", String.valueOf(internalLauncher));
        element.setAttribute("changeWorkingDirectory", String.valueOf(changeWorkingDirectory));
        element.setAttribute("workingDirectory", getWorkingDirectory(true));
        element.setAttribute("dpiAware", String.valueOf(dpiAware));
        element.setAttribute("redirectStdout", String.valueOf(redirectStdout));
        element.setAttribute("redirectStderr", String.valueOf(redirectStderr));
        element.setAttribute("createLog", String.valueOf(createLog));
        element.setAttribute("errorLog", String.valueOf(errorLogEnabled));
        element.setAttribute("errorLogFile", errorLogFile);
        element.setAttribute("customIcon", String.valueOf(customIcon));
        element.setAttribute("iconFile", getIconPath(true));
        element.setAttribute("allowMultipleInstances", String.valueOf(allowMultipleInstances));
        element.setAttribute("bit64", String.valueOf(bit64));
        element.setAttribute("jrePath", jrePath);
        element.setAttribute("jreLocation", jreLocation);
        element.setAttribute("jreBundleVersion", jreBundleVersion);
        element.setAttribute("bundledJreSize", String.valueOf(bundledJreSize));
        element.setAttribute("bundledJrePacked", String.valueOf(bundledJrePacked));
        Element versionElement = new Element("versionInfo");
        versionInfo.write(versionElement);
        element.addContent(versionElement);
    }
}
