package com.install4j.api;

import javax.swing.JPanel;

/**
 * A screen of the installer wizard written as custom code. The installer runtime hands in the
 * context and calls the screen's callbacks as the user moves through the wizard.
 */
public abstract class CustomScreen extends JPanel {
    private InstallerWizardContext installerContext;

    public void setInstallerContext(InstallerWizardContext installerContext) {
        this.installerContext = installerContext;
    }

    public InstallerWizardContext getInstallerContext() {
        return installerContext;
    }

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract boolean isFillVertical();

    public abstract boolean isFillHorizontal();

    /**
     * Called each time the screen is shown.
     */
    public void activated() {
    }

    /**
     * Called when the user presses Next; false keeps the screen.
     */
    public boolean next() {
        return true;
    }

    public boolean showOnNext() {
        return true;
    }

    public boolean showOnPrevious() {
        return true;
    }
}
