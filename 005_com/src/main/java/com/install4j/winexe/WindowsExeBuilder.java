package com.install4j.winexe;

import com.common.util.InstallerException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.FileEntry;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.build.launcher.ExecutableBuilder;
import com.install4j.inno.InnoSetupWriter;
import com.install4j.inno.SetupConfig;
import com.install4j.io.FileUtil2;
import com.install4j.launcher.Launcher;
import com.install4j.media.WindowsInstallerMedia;
import com.install4j.media2.AbstractMediaCreator;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.platformconfig.WindowsSettings;
import com.install4j.project.model.ResourceEntry;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Builds the Windows setup executable: the prepared installer directory goes into a setup file
 * written by InnoSetupWriter from the loader, setup and uninstaller images and the message file in
 * the resource directory, with a start menu shortcut for each launcher.
 */
public class WindowsExeBuilder extends AbstractMediaCreator {
    static final String PLATFORM_NAME = "windows";
    private static final String EXE_SUFFIX = ".exe";
    private static final String MESSAGES_FILE = "default.isl";
    private static final String APP_DIR = "{app}";

    public WindowsExeBuilder(WindowsInstallerMedia media, MediaFileBuilder builder) {
        super(media, builder);
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new WindowsSettings(this);
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange progress) throws InstallerException, InterruptedException, IOException {
        compileWindowsLauncher(this, launcher);
    }

    /**
     * Builds the launcher's executable in the set directory and copies it to its place in the
     * distribution with the ".exe" suffix that WindowsSettings gives launcher paths; the .vmoptions
     * file sits beside it.
     */
    static void compileWindowsLauncher(MediaFileBuilder2 mediaFileBuilder, Launcher launcher) throws InstallerException, IOException {
        MediaFileBuilder context = mediaFileBuilder.getContext();
        File executable = new ExecutableBuilder(mediaFileBuilder.getMediaFile(), context.getConfig(), context).build(launcher, context.getSetDir());
        String path = CustomCodeUtils.archivePath(launcher, context);
        File exeFile = new File(context.getCurrentDir(), path + EXE_SUFFIX).getAbsoluteFile();
        exeFile.getParentFile().mkdirs();
        FileUtil2.copyFile(executable, exeFile);
        context.adaptVmOptionsFile(new File(context.getCurrentDir(), path + ".vmoptions"));
    }

    @Override
    protected File compressFiles(ProgressRange progress, File workDir, Set<String> fileNames) throws InterruptedException, IOException, InstallerException {
        String appName = sanitizeName(getProject().getApplicationInfo().getApplicationName(true));
        SetupConfig setupConfig = new SetupConfig(appName, "{pf}\\" + getMediaFile().getInstallDir(true).replace('/', '\\'), appName);
        setupConfig.setAppId(getProject().getApplicationInfo().getApplicationId(true));
        for (Launcher launcher : getLaunchers()) {
            if (!launcher.isExcludeFromMenu()) {
                String target = APP_DIR + "\\" + CustomCodeUtils.archivePath(launcher, getContext()).replace('/', '\\') + EXE_SUFFIX;
                setupConfig.addShortcut(new ResourceEntry(target, "{group}\\" + launcher.getMenuName(true)));
            }
        }

        File sourceDir = Install4JApplication.getInstance().getResourceDirectory();
        File setupFile = new File(getContext().getSetDir(), getBaseName() + EXE_SUFFIX);
        InnoSetupWriter writer = new InnoSetupWriter(progress, getContext(), getLogger(), setupConfig, setupFile, sourceDir, new File(sourceDir, MESSAGES_FILE));
        // the data archives and the installer files, then the runtime, all below the application directory
        FileTreeWalker.walkFiles(writer, workDir, APP_DIR, true, null, getContext(), '\\');
        writer.onEntry(new FileEntry(APP_DIR + "\\.install4j\\i4jruntime.jar", Install4JApplication.getInstance().getRuntimeJarFile()));
        writer.onFinish();
        return setupFile;
    }

    @Override
    public String getMediaFileName() {
        return PLATFORM_NAME;
    }
}
