package com.install4j.config.app;

import com.install4j.config.launcher.JavaRequirements;
import com.install4j.runtime.beans.applications.InstallerApplication;

/**
 * One application of the installer (installer or uninstaller): its bean, its Java requirements
 * and its icon. Relative icon paths are resolved against the base directory.
 */
public class ApplicationConfig {
    private final ApplicationType type;
    private final java.io.File baseDirectory;
    private final JavaRequirements javaRequirements = new JavaRequirements();
    private InstallerApplication bean;
    private String customIconPath = "";
    private String icnsFile = "";

    public ApplicationConfig(ApplicationType type, java.io.File baseDirectory) {
        this.type = type;
        this.baseDirectory = baseDirectory;
    }

    public ApplicationType getApplicationType() {
        return type;
    }

    public java.io.File getBaseDirectory() {
        return baseDirectory;
    }

    public JavaRequirements getJavaRequirements() {
        return javaRequirements;
    }

    public InstallerApplication getOrInstantiateBean() {
        if (bean == null) {
            bean = new InstallerApplication();
        }
        return bean;
    }

    public String getCustomIconPath(boolean resolve) {
        if (resolve && !customIconPath.isEmpty() && !new java.io.File(customIconPath).isAbsolute()) {
            return new java.io.File(baseDirectory, customIconPath).getPath();
        }
        return customIconPath;
    }

    public void setCustomIconPath(String customIconPath) {
        this.customIconPath = customIconPath;
    }

    /**
     * An .icns file for macOS; empty when the icon is made from the custom icon images.
     */
    public String getIcnsFile(boolean resolve) {
        return icnsFile;
    }

    public void setIcnsFile(String icnsFile) {
        this.icnsFile = icnsFile;
    }
}
