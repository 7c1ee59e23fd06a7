package com.install4j.api;

import com.install4j.api.context.UserCanceledException;

/**
 * Custom code that the installer runs during the installation. The runtime calls performAction
 * in GUI mode and performUnattendedAction in unattended mode.
 */
public abstract class InstallAction {

    /**
     * Returns false to stop the installation.
     */
    public abstract boolean performAction(InstallerWizardContext context, ProgressInterface progressInterface) throws UserCanceledException;

    public boolean performUnattendedAction(InstallerContext context) {
        return true;
    }

    /**
     * The share of the whole installation progress bar this action takes, in percent.
     */
    public int getPercentOfTotalInstallation() {
        return 0;
    }
}
