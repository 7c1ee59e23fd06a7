package com.install4j.api;

/**
 * The installer context of a GUI installation, which also controls the wizard.
 */
public interface InstallerWizardContext extends InstallerContext {
    void setBackButtonEnabled(boolean enabled);
}
