package com.melmedor.config;

/**
 * Where a launcher executable of an application goes: its name and its directory relative to the
 * installation directory.
 */
public class LauncherSettings {
    private final String executableName;
    private final String executableDirectory;

    public LauncherSettings(String executableName, String executableDirectory) {
        this.executableName = executableName;
        this.executableDirectory = executableDirectory;
    }

    public String getExecutableName() {
        return executableName;
    }

    public String getExecutableDirectory() {
        return executableDirectory;
    }
}
