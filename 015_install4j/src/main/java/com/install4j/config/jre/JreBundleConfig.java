package com.install4j.config.jre;

import com.install4j.jdk.JdkSourceConfig;

/**
 * The JRE that a media file bundles.
 */
public class JreBundleConfig implements JdkSourceConfig {
    private JreBundleMode mode = JreBundleMode.NONE;
    private boolean java9Plus = true;

    public JreBundleMode getMode() {
        return mode;
    }

    public void setMode(JreBundleMode mode) {
        this.mode = mode;
    }

    /**
     * Whether the bundled JRE is Java 9 or later, with the module system.
     */
    public boolean isJava9Plus() {
        return java9Plus;
    }

    public void setJava9Plus(boolean java9Plus) {
        this.java9Plus = java9Plus;
    }

    private final ModulesConfig modulesConfig = new ModulesConfig();

    /**
     * The modules of this bundle, added to the project's default modules.
     */
    public ModulesConfig getModulesConfig() {
        return modulesConfig;
    }

    private boolean customized;
    private boolean cacheEnabled = true;
    private String jdkProviderId = "";
    private String jdkRelease = "";

    /**
     * Whether this media file generates its bundle from its own JDK instead of the project's
     * default JDK on the JRE bundles step.
     */
    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    /**
     * Whether a generated bundle is kept and reused by later builds with the same inputs.
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public String getSource() {
        return jdkProviderId;
    }

    public void setSource(String jdkProviderId) {
        this.jdkProviderId = jdkProviderId;
    }

    public String getRelease() {
        return jdkRelease;
    }

    public void setRelease(String jdkRelease) {
        this.jdkRelease = jdkRelease;
    }

    /**
     * Whether a JRE goes into the media file.
     */
    public boolean isBundled() {
        return mode != JreBundleMode.NONE;
    }

    /**
     * The name of the JRE bundle: the release of its source (e.g. "17.0.2"), "source-release"
     * when a source is set.
     */
    public String getVersionName(boolean resolve) {
        return jdkProviderId.isEmpty() ? jdkRelease : jdkProviderId + "-" + jdkRelease;
    }

    public String getJreId(boolean resolve) {
        return getVersionName(resolve);
    }
}
