/*
 * An install action that, on Windows, deletes shortcuts left by earlier installs of the product;
 * in interactive mode it then starts the installed application through LicenseEntryScreen.
 * performAction and performUnattendedAction both run the shortcut cleanup only when
 * Util.isWindows() is true. Only the interactive path calls initInstall4j. Cleanup runs the
 * program-group and desktop removal twice, for all users and for the current user, then removes
 * Quick Launch links.
 */
package com.install4j.installer;

import com.install4j.api.InstallAction;
import com.install4j.api.InstallerContext;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.Util;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.io.File;

public class Install4jInstallAction extends InstallAction {
    /**
     * Relative path, resolved under the folder returned by FolderInfo.getSpecialFolder(7, false).
     */
    private static final String QUICK_LAUCH_DIR = "Microsoft\\Internet Explorer\\Quick Launch";

    public boolean performAction(InstallerWizardContext installerContext, ProgressInterface progressInterface) throws UserCanceledException {
        if (Util.isWindows()) {
            progressInterface.setStatusMessage("Cleaning up program group ...");
            cleanupProgramGroup(installerContext);
            // Marks this action's own progress complete once cleanup is done; on other platforms
            // the percentage is never set.
            progressInterface.setPercentCompleted(100);
        }

        progressInterface.setStatusMessage("Initializing installation ...");
        // initInstall4j builds its class path from bin/install4j.jar and lib under the
        // installation directory, so those files must already be present when this action runs.
        LicenseEntryScreen licenseEntryScreen = (LicenseEntryScreen)installerContext.getCustomScreenOfClass(LicenseEntryScreen.class);
        licenseEntryScreen.initInstall4j();
        return true;
    }

    /**
     * The unattended path shows no status messages and does not call initInstall4j; it only
     * removes shortcuts.
     */
    public boolean performUnattendedAction(InstallerContext installerContext) {
        if (Util.isWindows()) {
            cleanupProgramGroup(installerContext);
        }
        return true;
    }

    /**
     * Calls the overload with true and then false, so links are removed from both the all-users
     * and the current-user folders. Quick Launch links are removed only from the folder resolved
     * with false.
     */
    private void cleanupProgramGroup(InstallerContext installerContext) {
        cleanupProgramGroup(installerContext, true);
        cleanupProgramGroup(installerContext, false);

        File quickLaunchDir = new File(FolderInfo.getSpecialFolder(7, false), QUICK_LAUCH_DIR);
        deleteFile(quickLaunchDir, "install4j 3 Enterprise.lnk");
        deleteFile(quickLaunchDir, "install4j 3 Professional.lnk");
        deleteFile(quickLaunchDir, "install4j Enterprise.lnk");
        deleteFile(quickLaunchDir, "install4j Professional.lnk");
        deleteFile(quickLaunchDir, "install4j 3.lnk");
    }

    /**
     * Program-group links are looked for in the installer's configured program group under special
     * folder 3, and desktop links under special folder 1, both for the scope given by allUsers.
     */
    private void cleanupProgramGroup(InstallerContext installerContext, boolean allUsers) {
        File programGroupRoot = WinFileSystem.getSpecialFolder(3, allUsers);
        File programGroup = new File(programGroupRoot, installerContext.getProgramGroup());

        deleteFile(programGroup, "install4j API Documentation.lnk");
        deleteFile(programGroup, "install4j Help.lnk");
        deleteFile(programGroup, "install4j 3 Enterprise Uninstaller.lnk");
        deleteFile(programGroup, "install4j 3 Enterprise GUI.lnk");
        deleteFile(programGroup, "install4j 3 Professional Uninstaller.lnk");
        deleteFile(programGroup, "install4j 3 Professional GUI.lnk");
        deleteFile(programGroup, "install4j Enterprise Uninstaller.lnk");
        deleteFile(programGroup, "install4j Enterprise GUI.lnk");
        deleteFile(programGroup, "install4j Professional Uninstaller.lnk");
        deleteFile(programGroup, "install4j Professional GUI.lnk");

        deleteFile(programGroup, "install4j 3 Uninstaller.lnk");

        File desktop = WinFileSystem.getSpecialFolder(1, allUsers);
        deleteFile(desktop, "install4j 3 Enterprise.lnk");
        deleteFile(desktop, "install4j 3 Professional.lnk");
        deleteFile(desktop, "install4j Enterprise.lnk");
        deleteFile(desktop, "install4j Professional.lnk");
        deleteFile(desktop, "install4j 3.lnk");
    }

    /**
     * File.delete returns false when the file is missing or cannot be removed. That result is
     * discarded, so cleanup always continues to the next name and reports nothing.
     */
    private void deleteFile(File parent, String filename) {
        new File(parent, filename).delete();
    }

    /**
     * 2 percent on Windows, where cleanup runs, and 0 elsewhere, where this action does no file
     * work.
     */
    public int getPercentOfTotalInstallation() {
        return Util.isWindows() ? 2 : 0;
    }
}
