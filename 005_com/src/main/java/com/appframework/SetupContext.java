package com.appframework;

import java.io.File;

/**
 * Where the program runs from: its installation directory (system property "install.dir", else
 * the working directory) and the user's home.
 */
public class SetupContext {
    private final File installationDirectory;

    public SetupContext() {
        installationDirectory = new File(System.getProperty("install.dir", System.getProperty("user.dir"))).getAbsoluteFile();
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public File getUserHome() {
        return new File(System.getProperty("user.home"));
    }
}
