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
}
