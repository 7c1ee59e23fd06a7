package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * The uninstaller application; its executable name and directory.
 */
public class UninstallerApplication extends Application implements ApplicationWithPath {
    private String executableName = "uninstall";
    private File executableDirectory;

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

    private String arguments = "";

    /**
     * The arguments the uninstaller's launcher passes to it.
     */
    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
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
}
