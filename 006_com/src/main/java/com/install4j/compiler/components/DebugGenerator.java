/*
 * Copies a built installer's localization directory, the runtime jar and two debug launcher
 * scripts into a debug directory. The target comes from the system property install4j.cptemp, else
 * install4j.copy. When neither is set and the application runs in debug mode, it is a "debug_"
 * directory under the media dir. With no target, nothing is copied.
 */
package com.install4j.compiler.components;

import com.welneria.framework.io.FileUtil;
import com.melmedor.MessageSink;
import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;

import java.io.File;
import java.io.IOException;

public class DebugGenerator {

    private static final String DEBUG_LAUNCHER_INSTALLER = "debug_installer";
    private static final String DEBUG_LAUNCHER_UNINSTALLER = "debug_uninstaller";

    public static void createDebugInstaller(Install4JCompiler install4JCompiler, String name, File localizationDirectory, boolean windows) throws IOException {
        Install4JApplication application = Install4JApplication.getInstance();
        MessageSink messageSink = install4JCompiler.getMessageSink();
        String copyToPath = System.getProperty("install4j.cptemp");
        if (copyToPath == null) {
            copyToPath = System.getProperty("install4j.copy");
        }
        // Only this derived directory is cleared first; a directory named by a system property is
        // written into as it is.
        if (copyToPath == null && application.isDebug()) {
            // The base name drops the text after the last dot, so "setup.exe" becomes
            // "debug_setup", and a name with no dot is used whole.
            int index = name.lastIndexOf('.');
            String baseName = name;
            if (index > -1) {
                baseName = name.substring(0, index);
            }
            File debugMediaDir = new File(install4JCompiler.getMediaDir(), "debug_" + baseName).getCanonicalFile();
            copyToPath = debugMediaDir.getAbsolutePath();
            messageSink.terminalMessage("Deleting files in existing debug directory " + TextDisplayUtil.dirLinkOutput(copyToPath), true);
            FileUtil.deleteFilesInDirectory(debugMediaDir);
        }
        if (copyToPath != null) {
            File copyToDir = new File(copyToPath);
            messageSink.terminalMessage("", false);
            messageSink.terminalMessage("Copying debug installer to " + TextDisplayUtil.dirLinkOutput(copyToDir.getPath()), false);
            copyToDir.mkdirs();
            // The runtime jar is copied under the fixed name i4jruntime.jar, next to the copied
            // localization contents.
            FileUtil.copyDirectory(localizationDirectory, copyToDir, true);
            FileUtil.copyFile(application.getRuntimeJarFile(), new File(copyToDir, "i4jruntime.jar"));

            // The installer and uninstaller scripts are taken from the application's resource
            // directory, with .bat for Windows and .sh otherwise.
            copyDebugResource(DEBUG_LAUNCHER_INSTALLER + getSuffix(windows), copyToDir);
            copyDebugResource(DEBUG_LAUNCHER_UNINSTALLER + getSuffix(windows), copyToDir);
            messageSink.terminalMessage(TextDisplayUtil.boldOutput("Please see the debug launchers in that directory for more information."), false);
            messageSink.terminalMessage("", false);
        }
    }

    private static String getSuffix(boolean windows) {
        if (windows) {
            return ".bat";
        } else {
            return ".sh";
        }
    }

    private static void copyDebugResource(String fileName, File copyToDir) throws IOException {
        FileUtil.copyFile(new File(Install4JApplication.getInstance().getResourceDirectory(), fileName), new File(copyToDir, fileName));
    }
}
