/*
 * Two install modes whose toString returns a display label, such as "Installation" for INSTALL.
 */
package com.install4j.config;

public enum InstallMode {
    INSTALL("Installation"),
    UNINSTALL("Uninstallation"),
    ;


    private String label;

    InstallMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
