package com.melmedor.config;

/**
 * The options of a launcher executable: its working directory, single instance and elevation, and
 * the size of the bundled JRE it unpacks.
 */
public class ExecutableOptions {
    private int jreSize;
    private boolean packIncluded;
    private boolean changeWorkingDirectory;
    private String workingDirectory = ".";
    private boolean singleInstance;
    private boolean requireAdmin;

    /**
     * The uncompressed size of the bundled JRE in bytes.
     */
    public int getJreSize() {
        return jreSize;
    }

    public void setJreSize(int jreSize) {
        this.jreSize = jreSize;
    }

    /**
     * Whether the bundled JRE holds Pack200-packed jars that are unpacked on installation.
     */
    public boolean isPackIncluded() {
        return packIncluded;
    }

    public void setPackIncluded(boolean packIncluded) {
        this.packIncluded = packIncluded;
    }

    public boolean isChangeWorkingDirectory() {
        return changeWorkingDirectory;
    }

    public void setChangeWorkingDirectory(boolean changeWorkingDirectory) {
        this.changeWorkingDirectory = changeWorkingDirectory;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public boolean isRequireAdmin() {
        return requireAdmin;
    }

    public void setRequireAdmin(boolean requireAdmin) {
        this.requireAdmin = requireAdmin;
    }
}
