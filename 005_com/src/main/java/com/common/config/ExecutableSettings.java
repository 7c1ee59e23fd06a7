package com.common.config;


import org.jdom.Element;

/**
 * The executable of a launcher: its file name and directory, its type, its icon, its Windows version resource, how it runs (working directory, redirection, single instance) and, for a service, its start type.
 */
public class ExecutableSettings implements Cloneable {
    private ExecutableType executableType = ExecutableType.GUI;
    private String executableName = "";
    private String directory = "";
    private String path = "";
    private String description = "";
    private String icnsFile = "";
    private boolean iconEnabled = false;
    private String icoPath = "";
    private boolean useCustomIcon = false;
    private String customIcoFile = "";
    private boolean redirectStderr = false;
    private String stderrFile = "error.log";
    private boolean redirectStdout = false;
    private String stdoutFile = "output.log";
    private boolean changeWorkingDir = false;
    private String workingDir = ".";
    private boolean singleInstance = false;
    private boolean consoleEnabled = false;
    private boolean showWindow = true;
    private boolean failOnException = false;
    private int startMode = 0;
    private int serviceStartType = 2;
    private String serviceDescription = "";
    private String windowsDependencies = "";
    private com.launcherkit.config.ExecutionLevel executionLevel = com.launcherkit.config.ExecutionLevel.AS_INVOKER;
    private transient com.common.project.VariableResolver resolver;

    public ExecutableSettings() {
    }

    public ExecutableSettings(com.common.project.VariableResolver resolver) {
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

    public ExecutableType getExecutableType() {
        return executableType;
    }

    public ExecutableType getType() {
        return executableType;
    }

    public void setExecutableType(ExecutableType executableType) {
        this.executableType = executableType;
    }

    public void setType(ExecutableType executableType) {
        this.executableType = executableType;
    }

    public String getExecutableName(boolean resolve) {
        return resolve(executableName, resolve);
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public String getDirectory(boolean resolve) {
        return resolve(directory, resolve);
    }

    public String getExecutableDirectory(boolean resolve) {
        return resolve(directory, resolve);
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPath(boolean resolve) {
        return resolve(path, resolve);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription(boolean resolve) {
        return resolve(description, resolve);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcnsFile(boolean resolve) {
        return resolve(icnsFile, resolve);
    }

    public void setIcnsFile(String icnsFile) {
        this.icnsFile = icnsFile;
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public String getIcoPath(boolean resolve) {
        return resolve(icoPath, resolve);
    }

    public void setIcoPath(String icoPath) {
        this.icoPath = icoPath;
    }

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    public String getCustomIcoFile(boolean resolve) {
        return resolve(customIcoFile, resolve);
    }

    public void setCustomIcoFile(String customIcoFile) {
        this.customIcoFile = customIcoFile;
    }

    public boolean isRedirectStderr() {
        return redirectStderr;
    }

    public void setRedirectStderr(boolean redirectStderr) {
        this.redirectStderr = redirectStderr;
    }

    public String getStderrFile(boolean resolve) {
        return resolve(stderrFile, resolve);
    }

    public void setStderrFile(String stderrFile) {
        this.stderrFile = stderrFile;
    }

    public boolean isRedirectStdout() {
        return redirectStdout;
    }

    public void setRedirectStdout(boolean redirectStdout) {
        this.redirectStdout = redirectStdout;
    }

    public String getStdoutFile(boolean resolve) {
        return resolve(stdoutFile, resolve);
    }

    public void setStdoutFile(String stdoutFile) {
        this.stdoutFile = stdoutFile;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDir;
    }

    public void setChangeWorkingDir(boolean changeWorkingDir) {
        this.changeWorkingDir = changeWorkingDir;
    }

    public String getWorkingDirectory(boolean resolve) {
        return resolve(workingDir, resolve);
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public void setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
    }

    public boolean isShowWindow() {
        return showWindow;
    }

    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    public boolean isFailOnException() {
        return failOnException;
    }

    public void setFailOnException(boolean failOnException) {
        this.failOnException = failOnException;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public int getServiceStartType() {
        return serviceStartType;
    }

    public void setServiceStartType(int serviceStartType) {
        this.serviceStartType = serviceStartType;
    }

    public String getServiceDescription(boolean resolve) {
        return resolve(serviceDescription, resolve);
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getWindowsDependencies(boolean resolve) {
        return resolve(windowsDependencies, resolve);
    }

    public void setWindowsDependencies(String windowsDependencies) {
        this.windowsDependencies = windowsDependencies;
    }

    public com.launcherkit.config.ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(com.launcherkit.config.ExecutionLevel executionLevel) {
        this.executionLevel = executionLevel;
    }

    public void write(Element element) {
        if (executableType != null) {
            element.setAttribute("executableType", executableType.name());
        }
        element.setAttribute("executableName", executableName == null ? "" : executableName);
        element.setAttribute("directory", directory == null ? "" : directory);
        element.setAttribute("path", path == null ? "" : path);
        element.setAttribute("description", description == null ? "" : description);
        element.setAttribute("icnsFile", icnsFile == null ? "" : icnsFile);
        element.setAttribute("iconEnabled", String.valueOf(iconEnabled));
        element.setAttribute("icoPath", icoPath == null ? "" : icoPath);
        element.setAttribute("useCustomIcon", String.valueOf(useCustomIcon));
        element.setAttribute("customIcoFile", customIcoFile == null ? "" : customIcoFile);
        element.setAttribute("redirectStderr", String.valueOf(redirectStderr));
        element.setAttribute("stderrFile", stderrFile == null ? "" : stderrFile);
        element.setAttribute("redirectStdout", String.valueOf(redirectStdout));
        element.setAttribute("stdoutFile", stdoutFile == null ? "" : stdoutFile);
        element.setAttribute("changeWorkingDir", String.valueOf(changeWorkingDir));
        element.setAttribute("workingDir", workingDir == null ? "" : workingDir);
        element.setAttribute("singleInstance", String.valueOf(singleInstance));
        element.setAttribute("consoleEnabled", String.valueOf(consoleEnabled));
        element.setAttribute("showWindow", String.valueOf(showWindow));
        element.setAttribute("failOnException", String.valueOf(failOnException));
        element.setAttribute("startMode", String.valueOf(startMode));
        element.setAttribute("serviceStartType", String.valueOf(serviceStartType));
        element.setAttribute("serviceDescription", serviceDescription == null ? "" : serviceDescription);
        element.setAttribute("windowsDependencies", windowsDependencies == null ? "" : windowsDependencies);
        if (executionLevel != null) {
            element.setAttribute("executionLevel", executionLevel.name());
        }
        Element versionInfoElement = new Element("versionInfo");
        versionInfo.write(versionInfoElement);
        element.addContent(versionInfoElement);
    }

    public void read(Element element) {
        executableType = element.getAttributeValue("executableType") == null ? executableType : ExecutableType.valueOf(element.getAttributeValue("executableType"));
        executableName = valueOf(element, "executableName", executableName);
        directory = valueOf(element, "directory", directory);
        path = valueOf(element, "path", path);
        description = valueOf(element, "description", description);
        icnsFile = valueOf(element, "icnsFile", icnsFile);
        iconEnabled = Boolean.valueOf(valueOf(element, "iconEnabled", String.valueOf(iconEnabled))).booleanValue();
        icoPath = valueOf(element, "icoPath", icoPath);
        useCustomIcon = Boolean.valueOf(valueOf(element, "useCustomIcon", String.valueOf(useCustomIcon))).booleanValue();
        customIcoFile = valueOf(element, "customIcoFile", customIcoFile);
        redirectStderr = Boolean.valueOf(valueOf(element, "redirectStderr", String.valueOf(redirectStderr))).booleanValue();
        stderrFile = valueOf(element, "stderrFile", stderrFile);
        redirectStdout = Boolean.valueOf(valueOf(element, "redirectStdout", String.valueOf(redirectStdout))).booleanValue();
        stdoutFile = valueOf(element, "stdoutFile", stdoutFile);
        changeWorkingDir = Boolean.valueOf(valueOf(element, "changeWorkingDir", String.valueOf(changeWorkingDir))).booleanValue();
        workingDir = valueOf(element, "workingDir", workingDir);
        singleInstance = Boolean.valueOf(valueOf(element, "singleInstance", String.valueOf(singleInstance))).booleanValue();
        consoleEnabled = Boolean.valueOf(valueOf(element, "consoleEnabled", String.valueOf(consoleEnabled))).booleanValue();
        showWindow = Boolean.valueOf(valueOf(element, "showWindow", String.valueOf(showWindow))).booleanValue();
        failOnException = Boolean.valueOf(valueOf(element, "failOnException", String.valueOf(failOnException))).booleanValue();
        startMode = intValue(valueOf(element, "startMode", null), startMode);
        serviceStartType = intValue(valueOf(element, "serviceStartType", null), serviceStartType);
        serviceDescription = valueOf(element, "serviceDescription", serviceDescription);
        windowsDependencies = valueOf(element, "windowsDependencies", windowsDependencies);
        executionLevel = element.getAttributeValue("executionLevel") == null ? executionLevel : com.launcherkit.config.ExecutionLevel.valueOf(element.getAttributeValue("executionLevel"));
        Element versionInfoElement = element.getChild("versionInfo");
        if (versionInfoElement != null) {
            versionInfo.read(versionInfoElement);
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
            ExecutableSettings copy = (ExecutableSettings)super.clone();
            copy.versionInfo = (com.common.config.elements.VersionInfo)versionInfo.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private com.common.config.elements.VersionInfo versionInfo = new com.common.config.elements.VersionInfo();

    public com.common.config.elements.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    private boolean enabled = true;
    private boolean showSplash = true;
    private transient boolean dirty;

    /**
     * Whether the executable is made at all.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    /**
     * Set when the settings were made or changed for one build and must be compiled anew.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setExecutableDirectory(String directory) {
        setDirectory(directory);
    }

    public void setRelativeDirectory(String directory) {
        setDirectory(directory);
    }

    public void setUsedExecutableDirectory(String directory) {
        setDirectory(directory);
    }

    /**
     * The executable directory (variables replaced) with the given separator between its parts.
     */
    public String getExecutableDirectoryPath(char separator) {
        return getDirectory(true).replace('/', separator).replace('\\', separator);
    }

    /**
     * The directory the redirected output and error files are written to: the working directory
     * when the executable changes to it (relative to the executable directory), else the
     * executable directory.
     */
    public String getRedirectDir(boolean resolve) {
        String dir = getDirectory(resolve);
        if (!changeWorkingDir) {
            return dir;
        }
        String workingDir = getWorkingDirectory(resolve);
        if (dir.length() == 0 || workingDir.startsWith("/") || workingDir.indexOf(':') >= 0) {
            return workingDir;
        }
        return dir + "/" + workingDir;
    }

    /**
     * Asks for administrator rights on Windows Vista and later, or runs as the invoking user.
     */
    public void setAdminRequired(boolean adminRequired) {
        setExecutionLevel(adminRequired ? com.launcherkit.config.ExecutionLevel.REQUIRE_ADMINISTRATOR
                : com.launcherkit.config.ExecutionLevel.AS_INVOKER);
    }

    public void setIcoFileName(String icoFile) {
        setCustomIcoFile(icoFile);
    }

    /**
     * Whether the executable gets an icon.
     */
    public boolean hasIcon() {
        return iconEnabled || useCustomIcon;
    }
}
