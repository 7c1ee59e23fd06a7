/*
 * Builds a macOS disk image installer. compressFiles first stages an application bundle for the
 * installer in a temporary folder under the set directory. It then streams into an ISO image
 * written as a .dmg file: that folder, the prepared input directory placed under the bundle's app
 * path, and the runtime jar. The launcher inside the bundle comes from createProject, which starts
 * the installer main class with user.jar on its class path and either a custom or the default
 * icon. Subclasses supply the file list and compile the launchers.
 */
package com.install4j.macos;

import com.common.util.InstallerException;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.core.config.classpath.ClassPath;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.archive.FileEntry;
import com.install4j.archive.files.FileSelector;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.iso.IsoImageWriter;
import com.install4j.launcher.Launcher;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media2.AbstractMediaCreator;
import com.install4j.media2.MediaFileBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public abstract class AbstractMacDmgInstaller extends AbstractMediaCreator {

    private final static String PLATFORM_NAME = "macos";
    private final static String ICON_FILE_NAME = "install.icns";

    protected AbstractMacDmgInstaller(DownloadableMediaFile mediaFile, MediaFileBuilder mediaFileBuilder) {
        super(mediaFile, mediaFileBuilder);
    }

    @Override
    protected File compressFiles(ProgressRange archiveSettings, File inputDir, Set<String> patternsToIgnore) throws InterruptedException, IOException, InstallerException {

        // The bundle is staged in bundleTempInst under the set directory; mkdir creates it only
        // when it is absent, and an existing folder is reused.
        File tmpDir = new File(getContext().getSetDir(), "bundleTempInst");
        tmpDir.mkdir();

        // The bundle is named after the sanitized short application name and wraps a launcher
        // built fresh by createProject.
        MacAppBundleBuilder bundleBuilder = new MacAppBundleBuilder(sanitizeName(getContext().getConfig().getApplicationInfo().getShortName(true)), true, getLanguage().getSettings(), createProject(), getContext());
        bundleBuilder.build(tmpDir, inputDir);

        // For example, base name "setup" gives setup.dmg; the same base name is also handed to the
        // ISO writer.
        File isoFile = new File(getContext().getSetDir(), getBaseName() + ".dmg");
        FileOutputStream fos = new FileOutputStream(isoFile);
        // The finally block closes the output stream even when walking or writing throws, so the
        // file handle is released on every path.
        try {

        IsoImageWriter isoImageWriter = new IsoImageWriter(fos, getBaseName(), getContext(), getLogger(), archiveSettings);

        // every file in the disk image gets the same value 0777
        FileSelector fileSelector =  new FileSelector() {
            @Override
            public int getPriority(File file) {
                return 0777;
            }
        };

        // Order matters: the bundle skeleton from the staging folder goes in at the image root
        // first, then the app path entry itself, then the input directory's files beneath that
        // path, so the app path entry precedes the files walked under it.
        FileTreeWalker.walkFiles(isoImageWriter, tmpDir, "", true, fileSelector, getContext(), '/');
        isoImageWriter.onEntry(new FileEntry(bundleBuilder.getAppRelativePath(), 0777, inputDir));
        FileTreeWalker.walkFiles(isoImageWriter, inputDir, bundleBuilder.getAppRelativePath(), true, fileSelector, getContext(), '/');
        // A runtime folder is added inside the app path, and the runtime jar of the running
        // application is then placed in it as i4jruntime.jar.
        isoImageWriter.onEntry(new FileEntry(bundleBuilder.getAppRelativePath() + "/" + ".install4j", 0777, inputDir));
        isoImageWriter.onEntry(new FileEntry(bundleBuilder.getAppRelativePath() + "/" + ".install4j" + "/" + "i4jruntime.jar", 0777,
                Install4JApplication.getInstance().getRuntimeJarFile()));

        // onFinish must come after every entry has been written and before the stream is closed in
        // the finally block.
        isoImageWriter.onFinish();
        } finally {
            fos.close();
        }
        return isoFile;
    }

    /**
     * Configures the launcher the bundle wraps: executable enabled, working directory ".", the
     * runtime installer main class, this media's VM options and the project's minimum Java
     * version.
     */
    private Launcher createProject() {
        Launcher launcher = new Launcher(getProject());
        LauncherSettings launcherSettings = launcher.getSettings();
        launcherSettings.getExecutableSettings().setEnabled(true);
        launcherSettings.getExecutableSettings().setWorkingDir(".");
        JavaSettings javaSettings = launcherSettings.getJavaSettings();
        javaSettings.setMainClass("com.install4j.runtime.installer.Installer");
        javaSettings.setVmOptions(getVmOptions());
        javaSettings.setMinJavaVersion(getProject().getApplicationInfo().getMinJavaVersion(true));
        // One required entry for user.jar is appended to whatever class path entries the settings
        // already hold.
        ClassPath.ClassPathEntry classPathEntry = new ClassPath.ClassPathEntry(launcherSettings);
        classPathEntry.setPath("user.jar");
        classPathEntry.setOptional(false);
        javaSettings.getClassPath().getEntries().add(classPathEntry);

        File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();

        File icnsFile;
        ApplicationConfig installConfig = getContext().getConfig().getInstallerSettings().findApplicationByType(ApplicationType.INSTALL);
        // A custom icon is used only when it is enabled and its path is not blank after trimming.
        // Otherwise "install.icns" is taken from the "macos" folder of the resource
        // directory.
        if (installConfig.getBean().isUseCustomIcon() && installConfig.getCustomIcnsFile(true).trim().length() > 0) {
            icnsFile = getContext().resolvePath(installConfig.getCustomIcnsFile(true));
        } else {
            icnsFile = new File(new File(resourceDirectory, PLATFORM_NAME), ICON_FILE_NAME);
        }
        // Whichever icon was chosen, the launcher receives its absolute path.
        launcher.setIcnsFile(icnsFile.getAbsolutePath());
        return launcher;
    }

    @Override
    public String getMediaFileName() {
        // The same "macos" name is the resource folder that holds the default icon.
        return PLATFORM_NAME;
    }

}
