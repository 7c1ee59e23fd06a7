/*
 * Shared helpers for the macOS media builders. They create launchers and copy the extension
 * module's file. For a GUI launcher, createExecutable builds a folder-mode .app bundle via
 * buildAppBundle. Any other launcher gets a Unix launcher script, registered with mode 755 in the
 * builder's install items; console launchers also get a .command wrapper. buildAppBundle uses the
 * distribution directory as the media source and returns the bundle's app path.
 */
package com.install4j.macos;

import com.toolkit.common.io.FileOps;
import com.common.util.io.TextPrintWriter;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.unixscript.UnixLauncherScriptWriter;
import com.install4j.build.util.PathHelper;
import com.install4j.beans.FileEntry;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.welrovan.generator.BuildException;
import com.welrovan.model.ExtensionModule;
import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

class MacInstallerHelper {
    public static final String PLATFORM_DIR = "macos";

    /**
     * Does nothing unless the extension module is defined. Otherwise the target directory is
     * created and the resolved source file is copied there under the module's file name.
     */
    public static void copyBundledFile(LauncherConfig installerContext, File bundledDir, MediaBuilder buildContext) throws IOException {
        ExtensionModule extModule = installerContext.getLauncherModule().getExtensionModule();
        if (extModule.isDefined()) {
            File bundledFile = buildContext.resolveFile(extModule.getSourceFile(true));
            bundledDir.mkdirs();
            FileOps.copyFile(bundledFile, new File(bundledDir, extModule.getFileName()));
        }
    }

    public static void createExecutable(LauncherConfig installerContext, AbstractMediaBuilder abstractMediaBuilder) throws BuildException {
        LauncherSettings launcherSettings = installerContext.getLauncherModule().getLauncherSettings();
        MediaBuilder buildContext = abstractMediaBuilder.getBuilder();
        Media media = abstractMediaBuilder.getMedia();
        Map installItems = abstractMediaBuilder.getInstallItems();
        try {
            File bundleDestDir = buildContext.getDistributionDir();
            // Only GUI launchers become bundles. Every other launcher type gets a script, and
            // CONSOLE launchers additionally get a .command wrapper.
            if (launcherSettings.getLauncherType() == LauncherType.GUI) {
                String targetName = abstractMediaBuilder.getLanguage().getId();
                String appName = launcherSettings.getExecutableName(true);
                buildAppBundle(appName, installerContext, buildContext, bundleDestDir, false, targetName);
            } else {
                UnixLauncherScriptWriter unixLauncherScriptWriter = new UnixLauncherScriptWriter(media, buildContext.getProject(), buildContext);
                File launcherFile = unixLauncherScriptWriter.createScript(installerContext, buildContext.getTempDir());

                File launcherAbsFile = new File(bundleDestDir, PathHelper.getLauncherPath(installerContext)).getAbsoluteFile();
                launcherAbsFile.getParentFile().mkdirs();
                FileOps.copyFile(launcherFile, launcherAbsFile);
                // The script is registered by its path relative to the distribution directory,
                // with mode "755" so it stays executable.
                installItems.put(PathHelper.getRelativePath(launcherAbsFile, bundleDestDir), new FileEntry(buildContext.getProject(), "755"));
                if (launcherSettings.getLauncherType() == LauncherType.CONSOLE) {
                    File commandFile = new File(launcherAbsFile.getAbsolutePath() + ".command");
                    TextPrintWriter commandWriter = new TextPrintWriter(new FileWriter(commandFile));
                    // The wrapper first changes to its own directory, so "./" + the script name
                    // works whatever directory it is started from.
                    commandWriter.println("cd \"`dirname \"$0\"`\"");
                    commandWriter.println("./" + launcherAbsFile.getName());
                    commandWriter.close();
                    installItems.put(PathHelper.getRelativePath(commandFile, bundleDestDir), new FileEntry(buildContext.getProject(), "755"));
                }
            }
        } catch (IOException e) {
            // I/O failures from script writing or copying are rethrown as BuildException, so
            // callers only handle build errors.
            throw new BuildException(e);
        }
    }

    public static String buildAppBundle(String appName, LauncherConfig installerContext, MediaBuilder buildContext, File targetDir, boolean singleBundle, String target) throws IOException, BuildException {
        MacBundleBuilder macBundleBuilder = new MacBundleBuilder(appName, singleBundle, target, installerContext, buildContext);
        macBundleBuilder.build(targetDir, buildContext.getDistributionDir());
        File rfp;
        if (singleBundle) {
            // The extension file goes into .install4j inside the app folder of a single bundle. In
            // folder mode it goes into .install4j beside the bundles in targetDir.
            rfp = new File(targetDir, macBundleBuilder.getAppPath() + "/" + ".install4j");
        } else {
            rfp = new File(targetDir, ".install4j");
        }
        copyBundledFile(installerContext, rfp, buildContext);
        return macBundleBuilder.getAppPath();
    }
}
