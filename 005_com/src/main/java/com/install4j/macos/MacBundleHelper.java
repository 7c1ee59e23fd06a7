/*
 * Helpers that produce macOS launchers while media files are built. createExecutable turns a GUI
 * launcher into an unbundled application bundle through buildAppBundle. Any other launcher becomes
 * an executable from ExecutableBuilder, copied to the launcher's archive path and registered with
 * mode 755 in the builder's attribute map, and console launchers also get a .command wrapper.
 * buildAppBundle runs MacAppBundleBuilder and then copySplash, while copyAppIcon places icons for
 * custom applications.
 */
package com.install4j.macos;

import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.build.launcher.ExecutableBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.actions.ApplicationConfig;
import com.install4j.files.FileEntry;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.common.util.InstallerException;
import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.launcher.SplashSettings;
import com.shared.util.io.FilePrintWriter;
import com.install4j.io.FileUtil2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

class MacBundleHelper
{
    public static final String MACOS_DIR_NAME = "macos";
    
    public static void copySplash(final Launcher launcher, final File targetDir, final MediaFileBuilder mediaFileBuilder) throws IOException {
        final SplashSettings splashSettings = launcher.getSettings().getSplashSettings();
        // Nothing is copied when the splash is disabled; otherwise the image is saved under the
        // same splash file name that MacAppBundleBuilder writes into the plist and launcher
        // config.
        if (splashSettings.isSplashEnabled()) {
            final File imageFile = mediaFileBuilder.resolveFile(splashSettings.getImageFile(true));
            targetDir.mkdirs();
            FileUtil2.copyFile(imageFile, new File(targetDir, splashSettings.getSplashFileName()));
        }
    }
    
    public static void createExecutable(final Launcher launcher, final MediaFileBuilder2 mediaFileBuilder2) throws InstallerException {
        final ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
        final MediaFileBuilder context = mediaFileBuilder2.getContext();
        final MediaFile mediaFile = mediaFileBuilder2.getMediaFile();
        final Map attributes = mediaFileBuilder2.getAttributes();
        try {
            final File currentDir = context.getCurrentDir();
            // GUI launchers are built unbundled into the current media directory, with the
            // executable name as bundle name.
            if (executableSettings.getExecutableType() == ExecutableType.GUI) {
                buildAppBundle(executableSettings.getExecutableName(true), launcher, context, currentDir, false, mediaFileBuilder2.getLanguage().getCode());
            }
            else {
                final File executable = new ExecutableBuilder(mediaFile, context.getConfig(), context).build(launcher, context.getSetDir());
                // The executable goes to the launcher's archive path under currentDir, with parent
                // directories created first, and its relative path is entered in attributes with a
                // FileEntry of mode 755.
                final File absoluteFile = new File(currentDir, CustomCodeUtils.archivePath(launcher, context)).getAbsoluteFile();
                absoluteFile.getParentFile().mkdirs();
                FileUtil2.copyFile(executable, absoluteFile);
                attributes.put(CustomCodeUtils.relativePath(absoluteFile, currentDir), new FileEntry(context.getConfig(), "755"));
                if (executableSettings.getExecutableType() == ExecutableType.CONSOLE) {
                    // Double-clickable wrapper that starts the console launcher from its own directory
                    final File file = new File(absoluteFile.getAbsolutePath() + ".command");
                    final FilePrintWriter writer = new FilePrintWriter(new FileWriter(file));
                    // The script changes to its own directory first, so ./ finds the launcher
                    // beside it whatever the caller's working directory; it is then registered
                    // with mode 755 like the launcher.
                    writer.println("cd \"`dirname \"$0\"`\"");
                    writer.println("./" + absoluteFile.getName());
                    writer.close();
                    attributes.put(CustomCodeUtils.relativePath(file, currentDir), new FileEntry(context.getConfig(), "755"));
                }
            }
        }
        catch (IOException ex) {
            // I/O failures from building, copying or writing the script are rethrown as
            // InstallerException.
            throw new InstallerException(ex);
        }
    }
    
    /**
     * bundled marks a bundled application: the splash goes into .install4j inside the bundle's app
     * directory, otherwise next to the bundle in targetDir. Either way the bundle's relative app
     * path is returned.
     */
    public static String buildAppBundle(final String appName, final Launcher launcher, final MediaFileBuilder mediaFileBuilder, final File targetDir, final boolean bundled, final String languageCode) throws IOException, InstallerException {
        final MacAppBundleBuilder macBundleBuilder = new MacAppBundleBuilder(appName, bundled, languageCode, launcher, mediaFileBuilder);
        // The bundle is built in the directory CustomCodeUtils.prepareDirectory returns, while the
        // media builder's current directory serves as installDir for the class path scan.
        macBundleBuilder.build(CustomCodeUtils.prepareDirectory(launcher, mediaFileBuilder, targetDir), mediaFileBuilder.getCurrentDir());
        File splashDir;
        // Example: bundled with appName Demo puts the splash in
        // targetDir/Demo.app/Contents/Resources/app/.install4j, which is resolved against
        // targetDir itself and not the prepared directory.
        if (bundled) {
            splashDir = new File(targetDir, macBundleBuilder.getAppRelativePath() + "/" + ".install4j");
        }
        else {
            splashDir = new File(targetDir, ".install4j");
        }
        copySplash(launcher, splashDir, mediaFileBuilder);
        return macBundleBuilder.getAppRelativePath();
    }
    
    static void copyAppIcon(final ApplicationConfig applicationConfig, final MediaFileBuilder mediaFileBuilder, final File bundleAppDir) throws IOException {
        final CustomApplication customApplication = (CustomApplication)applicationConfig.getBean();
        final File iconsDir = new File(bundleAppDir, ".install4j/icons");
        File sourceFile;
        File canonicalFile;
        // A custom icon is used only when the bean asks for one and the configured icns path is
        // non-blank; it is stored under icons at the used executable directory plus the executable
        // name with .icns.
        if (customApplication.isUseCustomIcon() && applicationConfig.getCustomIcnsFile(true).trim().length() > 0) {
            sourceFile = mediaFileBuilder.resolveFile(applicationConfig.getCustomIcnsFile(true));
            canonicalFile = new File(iconsDir, new File(customApplication.getUsedExecutableDirectory(), customApplication.getExecutableName() + ".icns").getPath()).getCanonicalFile();
        }
        else {
            sourceFile = MacAppBundleBuilder.getDefaultIcon();
            canonicalFile = new File(iconsDir, "app.icns");
        }
        // Parent directories are created first because a custom target may sit in a nested
        // executable directory.
        canonicalFile.getParentFile().mkdirs();
        FileUtil2.copyFile(sourceFile, canonicalFile);
    }
}
