package com.melmedor.config;

/**
 * The launcher settings of an executable config: name, directory, working directory and type
 * are those of the config; whether it is an installer, a generated launcher, and the location of
 * a downloaded JRE bundle are kept here.
 */
public class ExecutableSettings {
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
}
