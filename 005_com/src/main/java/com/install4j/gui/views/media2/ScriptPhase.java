/*
 * Lists the four script phases before and after installation and uninstallation. Each phase
 * carries a title, a short name and a phrase saying when it runs. These values are fixed at
 * construction and are only read through the getters.
 */
package com.install4j.gui.views.media2;

public enum ScriptPhase {
    PRE_INSTALL("Optional pre-install script", "Pre-install script", "before the installation"),
    POST_INSTALL("Optional post-install script", "Post-install script", "after the installation"),
    PRE_UNINSTALL("Optional pre-uninstall script", "Pre-uninstall script", "before the uninstallation"),
    POST_UNINSTALL("Optional post-uninstall script", "Post-uninstall script", "after the uninstallation");

    private String title;
    private String shortName;
    private String phaseDescription;

    ScriptPhase(String title, String shortName, String phaseDescription) {
        this.title = title;
        this.shortName = shortName;
        this.phaseDescription = phaseDescription;
    }


    public String getTitle() {
        return title;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPhaseDescription() {
        return phaseDescription;
    }
}
