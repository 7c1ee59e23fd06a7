/*
 * Copies a built installer tree into a debug directory, along with the runtime jar and two
 * platform-specific debug launchers. The directory comes from the install4j.cptemp system
 * property, then from install4j.copy. If neither is set, a default under the output directory is
 * used, but only in verbose mode. With none of these, nothing is copied.
 */
package com.install4j.archive.files;

import com.common.ProgressLog;
import com.install4j.Install4JApplication;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.io.FileUtil2;

import java.io.File;
import java.io.IOException;

public class DebugLauncherCopier {
    private static final String UNINSTALLER_PREFIX = "debug_uninstaller";
    private static final String INSTALLER_PREFIX = "debug_installer";

    public static void createDebugLaunchers(MediaFileBuilder context, String archiveName, File sourceDir, boolean windows) throws IOException {
        Install4JApplication app = Install4JApplication.getInstance();
        ProgressLog log = context.getLog();
        String copyDir = System.getProperty("install4j.cptemp");
        if (copyDir == null) {
            copyDir = System.getProperty("install4j.copy");
        }
        if (copyDir == null && app.isVerbose()) {
            // default copy directory
            int i = archiveName.lastIndexOf('.');
            // Strips only the last extension, so "setup.exe" gives debug_setup and "app.tar.gz"
            // gives debug_app.tar.
            if (i > -1) {
                archiveName = archiveName.substring(0, i);
            }
            File defaultCopyDir = new File(context.getOutputDir(), "debug_" + archiveName).getCanonicalFile();
            copyDir = defaultCopyDir.getAbsolutePath();
            log.message("Deleting files in existing debug directory " + MessageFormatter.wrapMarked(copyDir), true);
            // Only the default directory is emptied first; a directory named by a system property
            // is copied into as it is.
            FileUtil2.deleteDirectoryContents(defaultCopyDir);
        }
        if (copyDir != null) {
            File debugDirFile = new File(copyDir);
            log.message("", false);
            log.message("Copying debug installer to " + MessageFormatter.wrapMarked(debugDirFile.getPath()), false);
            debugDirFile.mkdirs();
            FileUtil2.copyDirectory(sourceDir, debugDirFile, true);
            File runtimeFile = app.getRuntimeJarFile();
            // Inside the debug directory the runtime jar is always stored as i4jruntime.jar,
            // whatever the source file is called.
            FileUtil2.copyFile(runtimeFile, new File(debugDirFile, "i4jruntime.jar"));
            // Launcher names join a fixed prefix with .bat on Windows and .sh otherwise, e.g.
            // debug_installer.bat, and each is copied from the application's launcher directory
            // under that same name.
            copyLauncher(INSTALLER_PREFIX + launcherExtension(windows), debugDirFile);
            copyLauncher(UNINSTALLER_PREFIX + launcherExtension(windows), debugDirFile);
            log.message(MessageFormatter.wrapPlain("Please see the debug launchers in that directory for more information."), false);
            log.message("", false);
        }
    }

    private static String launcherExtension(boolean windows) {
        return windows ? ".bat" : ".sh";
    }

    private static void copyLauncher(String fileName, File debugDirFile) throws IOException {
        File launcherFile = new File(Install4JApplication.getInstance().getLauncherDir(), fileName);
        FileUtil2.copyFile(launcherFile, new File(debugDirFile, fileName));
    }
}
