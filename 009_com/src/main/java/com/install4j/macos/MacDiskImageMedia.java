/*
 * Abstract media builder that packages an installer as a .dmg disk image. It builds a
 * single-bundle .app for an installer launcher in a temp directory, then writes that bundle, the
 * cached installer files and the runtime jar into a DmgWriter. The installer launcher is a
 * LauncherConfig copied from getInstallerLauncher and switched to installer mode. It gets the
 * installer main class and VM parameters, a user.jar classpath entry and its own icon.
 */
package com.install4j.macos;

import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.dmg.DmgWriter;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.packaging.DirectoryWalker;
import com.install4j.archive.FileModeProvider;
import com.install4j.config.InstallerSettings;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.InstallerMedia;
import com.welrovan.generator.BuildException;
import com.core.model.JvmRequirements;
import com.welrovan.model.LauncherModule;
import com.welrovan.model.LauncherSettings;
import com.core.model.settings.classpath.ArchiveClassPathEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public abstract class MacDiskImageMedia extends ArchiveMediaBuilder {
    private static final String PLATFORM_DIR = "macos";
    private static final String INSTALLER_ICON_FILE = "install.icns";

    protected MacDiskImageMedia(InstallerMedia installerMedia, MediaBuilder buildContext) {
        super(installerMedia, buildContext);
    }

    @Override
    protected File createMediaFile(ProgressRange archiveGenerationProgressRange, File cacheDir, Set<String> overwriteSet) throws InterruptedException, IOException, BuildException {
        File bundleBuildDir = new File(getBuilder().getTempDir(), "bundleTempInst");
        bundleBuildDir.mkdir();
        // The bundle name is the file-name form of the application name plus " Installer".
        String appName = toFileName(getBuilder().getProject().getProjectSettings().getApplicationName(true)) + " Installer";

        MacBundleBuilder bundleBuilder = new MacBundleBuilder(appName, true, getLanguage().getId(), createInstallerConfig(), getBuilder());
        // cacheDir serves as the media source, so wildcard classpath entries in the plist are
        // expanded against the cached installer files.
        bundleBuilder.build(bundleBuildDir, cacheDir);

        File target = new File(getBuilder().getTempDir(), getFilePattern() + ".dmg");
        FileOutputStream outputStream = new FileOutputStream(target);

        DmgWriter jarFileBuilder = new DmgWriter(outputStream, getFilePattern(), getBuilder(), getLogger(), archiveGenerationProgressRange);

        // every file in the disk image gets mode 0777
        FileModeProvider rankProvider = new FileModeProvider() {
            public int getMode(File file) {
                return 511;
            }
        };

        // The bundle tree goes to the image root first. The cached files are then placed inside
        // it.
        DirectoryWalker.addDirectory(jarFileBuilder, bundleBuildDir, "", true, rankProvider, getBuilder(), '/');

        // The cache contents go under the bundle's Contents/Resources/app, which is where
        // appPackagePrefix points in single-bundle mode.
        jarFileBuilder.addEntry(new ArchiveEntry(bundleBuilder.getAppPath(), 0777, cacheDir));
        DirectoryWalker.addDirectory(jarFileBuilder, cacheDir, bundleBuilder.getAppPath(), true, rankProvider, getBuilder(), '/');

        String folderPath = bundleBuilder.getAppPath() + "/" + ".install4j";
        // The .install4j folder and its i4jruntime.jar match the first ClassPath entry written
        // into Info.plist, so the path and jar name must stay the same on both sides.
        jarFileBuilder.addEntry(new ArchiveEntry(folderPath, 0777, cacheDir));

        File runtimeFile = Install4JApplication.getInstance().getRuntimeJar();
        String zipFilePath = folderPath + "/" + "i4jruntime.jar";
        jarFileBuilder.addEntry(new ArchiveEntry(zipFilePath, 0777, runtimeFile));

        jarFileBuilder.finish();

        return target;
    }

    private LauncherConfig createInstallerConfig() {
        LauncherConfig installerConfig = new LauncherConfig(getInstallerLauncher());
        LauncherModule launcherModule = installerConfig.getLauncherModule();

        LauncherSettings launcherSettings = launcherModule.getLauncherSettings();
        launcherSettings.setInstallerMode(true);
        // With executable directory ".", appPackagePrefix and appBasePath both resolve to
        // Contents/Resources/app inside the bundle.
        launcherSettings.setExecutableDirectory(".");

        JvmRequirements jvmSettings = launcherModule.getJvmRequirements();
        jvmSettings.setMainClass("com.install4j.runtime.installer.Installer");
        jvmSettings.setVmParameters(getInstallerVmParameters());
        ArchiveClassPathEntry e = new ArchiveClassPathEntry(launcherModule);

        e.setLocation("user.jar");
        // user.jar is added with failOnError false, so a build without that jar is not meant to
        // fail on this entry.
        e.setFailOnError(false);
        jvmSettings.getClassPath().getEntries().add(e);

        File i4jdir = Install4JApplication.getInstance().getResourceDirectory();
        InstallerSettings projectSettings = getBuilder().getProject().getInstallerSettings();
        File iconFile;
        // A custom icon is used only when the option is on and the path is not blank after
        // trimming; otherwise install.icns from the resource directory's macos folder is used.
        if (projectSettings.isCustomInstallerIcon() && projectSettings.getInstallerIconFile(true).trim().length() > 0) {
            iconFile = getBuilder().resolveFile(projectSettings.getInstallerIconFile(true));
        } else {
            iconFile = new File(new File(i4jdir, PLATFORM_DIR), INSTALLER_ICON_FILE);
        }
        installerConfig.setIconFile(iconFile.getAbsolutePath());

        return installerConfig;
    }

    @Override
    public String getMediaTypeName() {
        return "macos";
    }

}
