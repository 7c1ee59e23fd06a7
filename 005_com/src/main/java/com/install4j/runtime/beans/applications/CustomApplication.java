package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * A custom installer application (an updater or another tool) that the installer creates as its own executable.
 */
public class CustomApplication extends Application {
    private String executableName = "";
    private File executableDirectory;
    private String windowTitle;
    private boolean changeWorkingDir;
    private File workingDir;
    private VistaExecutionLevel vistaExecutionLevel = VistaExecutionLevel.AS_INVOKER;

    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public File getExecutableDirectory() {
        return executableDirectory;
    }

    public void setExecutableDirectory(File executableDirectory) {
        this.executableDirectory = executableDirectory;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public boolean isChangeWorkingDir() {
        return changeWorkingDir;
    }

    public void setChangeWorkingDir(boolean changeWorkingDir) {
        this.changeWorkingDir = changeWorkingDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public VistaExecutionLevel getVistaExecutionLevel() {
        return vistaExecutionLevel;
    }

    public void setVistaExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        this.vistaExecutionLevel = vistaExecutionLevel;
    }

    /**
     * The directory of the executable relative to the installation directory; "." if none is set.
     */
    public String getUsedExecutableDirectory() {
        String directory = executableDirectory == null ? "" : executableDirectory.getPath().trim();
        return directory.length() == 0 ? "." : directory;
    }

    /**
     * The path of the executable relative to the installation directory.
     */
    public String getUsedExecutablePath() {
        String directory = getUsedExecutableDirectory();
        return directory.equals(".") ? executableName : directory + "/" + executableName;
    }

    private String unixMode = "755";
    private boolean useCustomMacosExecutableName;
    private String customMacosExecutableName = "";
    private boolean windowsConsoleExecutable;

    /**
     * The Unix file mode of the executable, e.g. "755".
     */
    public String getUnixMode() {
        return unixMode;
    }

    public void setUnixMode(String unixMode) {
        this.unixMode = unixMode;
    }

    /**
     * True if the executable inside the macOS bundle has its own name.
     */
    public boolean isUseCustomMacosExecutableName() {
        return useCustomMacosExecutableName;
    }

    public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
        this.useCustomMacosExecutableName = useCustomMacosExecutableName;
    }

    public String getCustomMacosExecutableName() {
        return customMacosExecutableName;
    }

    public void setCustomMacosExecutableName(String customMacosExecutableName) {
        this.customMacosExecutableName = customMacosExecutableName == null ? "" : customMacosExecutableName;
    }

    /**
     * True if the Windows executable is a console executable instead of a GUI executable.
     */
    public boolean isWindowsConsoleExecutable() {
        return windowsConsoleExecutable;
    }

    public void setWindowsConsoleExecutable(boolean windowsConsoleExecutable) {
        this.windowsConsoleExecutable = windowsConsoleExecutable;
    }

    private String arguments = "";

    /**
     * The arguments the application's launcher passes to it.
     */
    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments == null ? "" : arguments;
    }
}
