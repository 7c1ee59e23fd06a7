package com.install4j.config.jre;

/**
 * A JRE bundle file. It may be installed only if no suitable JRE is found on the target system.
 */
public class BundledJreConfig extends JreBundleConfig {
    private boolean installOnlyIfNecessary;

    public BundledJreConfig() {
        setMode(JreBundleMode.MANUAL);
    }

    public boolean isInstallOnlyIfNecessary() {
        return installOnlyIfNecessary;
    }

    public void setInstallOnlyIfNecessary(boolean installOnlyIfNecessary) {
        this.installOnlyIfNecessary = installOnlyIfNecessary;
    }
}
