package com.install4j.api.context;

import java.io.File;

/**
 * The context that the installer runtime hands to scripts, actions and screens of an
 * installation.
 */
public interface InstallerContext extends Context {
    void setInstallationDirectory(File installationDirectory);

    File getInstallerFile();

    String getMediaName();

    boolean installFile(File sourceFile, File destinationFile) throws UserCanceledException;

    boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions) throws UserCanceledException;

    boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions, ProgressInterface progressInterface, int fromPercent, int toPercent) throws UserCanceledException;

    void registerUninstallFile(File uninstallFile);

    /**
     * Asks for a reboot at the end of the installation; a context that cannot reboot ignores it.
     */
    default void triggerReboot(boolean askUser) {
    }
}
