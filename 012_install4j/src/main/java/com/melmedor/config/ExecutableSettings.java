package com.melmedor.config;

/**
 * The launcher settings of an executable config: name, directory, working directory and type
 * are those of the config; whether it is an installer, a generated launcher, and the location of
 * a downloaded JRE bundle are kept here.
 */
public class ExecutableSettings extends ExecutableOptions {
    private final ExecutableConfig config;
    private boolean installer;
    private boolean generated;
    private String bundleLocation = "";
    private String bundledJreId = "";

    public ExecutableSettings(ExecutableConfig config) {
        this.config = config;
    }

    public ExecutableType getExecutableType() {
        return ExecutableType.forType(config.getType());
    }

    public void setExecutableType(ExecutableType type) {
        config.setType(type.getType());
    }

    public void setExecutableName(String name) {
        config.setExecutableName(name);
    }

    public void setExecutableDirectory(String directory) {
        config.setExecutableDir(directory);
    }

    public void setWorkingDirectory(String workingDirectory) {
        config.setChangeWorkingDirectory(true);
        config.setWorkingDirectory(workingDirectory);
    }

    public boolean isInstaller() {
        return installer;
    }

    public void setInstaller(boolean installer) {
        this.installer = installer;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    /**
     * The id of the JRE bundle that the executable runs with, empty for a JRE on the system.
     */
    public String getBundledJreId() {
        return bundledJreId;
    }

    public void setBundledJreId(String bundledJreId) {
        this.bundledJreId = bundledJreId;
    }

    public String getBundleLocation() {
        return bundleLocation;
    }

    public void setBundleLocation(String bundleLocation) {
        this.bundleLocation = bundleLocation;
    }

    private boolean bit64;
    private DpiAwareness dpiAwareness = DpiAwareness.JAVA9_PLUS;
    private com.launcherkit.config.ExecutionLevel executionLevel;

    public void setBundledJrePath(String bundledJrePath) {
        setBundleLocation(bundledJrePath);
    }

    public boolean is64Bit() {
        return bit64;
    }

    public void set64Bit(boolean bit64) {
        this.bit64 = bit64;
    }

    public DpiAwareness getDpiAwareness() {
        return dpiAwareness;
    }

    public void setDpiAwareness(DpiAwareness dpiAwareness) {
        this.dpiAwareness = dpiAwareness;
    }

    /**
     * The execution level of the manifest, null for the default.
     */
    public com.launcherkit.config.ExecutionLevel getExecutionLevel() {
        return executionLevel;
    }

    public void setExecutionLevel(com.launcherkit.config.ExecutionLevel executionLevel) {
        this.executionLevel = executionLevel;
    }

    @Override
    public void setSingleInstance(boolean singleInstance) {
        super.setSingleInstance(singleInstance);
        config.setSingleInstance(singleInstance);
    }

    public void setRedirectStderr(boolean redirectStderr) {
        config.setRedirectStderr(redirectStderr);
    }

    public void setStderrFile(String stderrFile) {
        config.setStderrFile(stderrFile);
    }

    public void setIconFile(String iconFile) {
        config.setIconSet(true);
        config.setIconFile(iconFile);
    }
}
