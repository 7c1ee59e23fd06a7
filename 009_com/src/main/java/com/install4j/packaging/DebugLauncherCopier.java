/*
 * Copies a finished media build into a debug directory, together with the runtime jar and two
 * platform-specific debug launcher scripts. The destination comes from one of two system
 * properties. When neither is set and the application reports a license, it is instead a fresh
 * debug_<media name> folder under the output directory, which is wiped first. Nothing is copied
 * when no destination results.
 */
package com.install4j.packaging;

import com.common.ProgressLogger;
import com.toolkit.common.io.FileOps;
import com.install4j.media.MediaBuilder;
import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;

public class DebugLauncherCopier {

    private static final String installerLauncherName = "debug_installer";
    private static final String uninstallerLauncherName = "debug_uninstaller";

    public static void copyDebugLaunchers(MediaBuilder ctx, String mediaFileName, File tmpMediaDir, boolean windows) throws IOException {
        Install4JApplication app = Install4JApplication.getInstance();
        ProgressLogger logger = ctx.getLogger();

        // The first property takes precedence; the second is consulted only when the first is
        // unset.
        String copyDest = System.getProperty("install4j.cptemp");
        if (copyDest == null)
            copyDest = System.getProperty("install4j.copy");
        if (copyDest == null && app.isLicensed()) {
            // Strips only the last extension, so setup.tar.gz gives debug_setup.tar, and a name
            // without a dot is used whole.
            int idx = mediaFileName.lastIndexOf('.');
            if (idx > -1)
                mediaFileName = mediaFileName.substring(0, idx);
            File debugDir = new File(ctx.getOutputDir(), "debug_" + mediaFileName).getCanonicalFile();
            copyDest = debugDir.getAbsolutePath();
            logger.log("Deleting files in existing debug directory " + Messages.wrapRich(copyDest), true);
            // Only this derived directory is deleted; a destination given through a property is
            // copied into without clearing it.
            FileOps.deleteRecursively(debugDir);
        }
        if (copyDest != null) {
            File copyDir = new File(copyDest);
            logger.log("", false);
            logger.log("Copying debug installer to " + Messages.wrapRich(copyDir.getPath()), false);
            copyDir.mkdirs();
            FileOps.copyDirectory(tmpMediaDir, copyDir, true);
            FileOps.copyFile(app.getRuntimeJar(), new File(copyDir, "i4jruntime.jar"));
            copyLauncher(installerLauncherName + scriptExtension(windows), copyDir);
            copyLauncher(uninstallerLauncherName + scriptExtension(windows), copyDir);
            logger.log(Messages.wrapPlain("Please see the debug launchers in that directory for more information."), false);
            logger.log("", false);
        }
    }

    private static String scriptExtension(boolean windows) {
        return windows ? ".bat" : ".sh";
    }

    private static void copyLauncher(String launcherName, File destDir) throws IOException {
        FileOps.copyFile(new File(Install4JApplication.getInstance().allMediaSets(), launcherName), new File(destDir, launcherName));
    }


}
