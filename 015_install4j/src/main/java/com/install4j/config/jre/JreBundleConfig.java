package com.install4j.config.jre;

/**
 * The JRE that a media file bundles.
 */
public class JreBundleConfig {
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
}
