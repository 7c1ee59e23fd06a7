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
}
