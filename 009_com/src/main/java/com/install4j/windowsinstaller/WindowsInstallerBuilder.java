/*
 * Produces the Windows installer media: a self-extracting executable built from a template project
 * whose settings are filled in from the current project and media. createInstaller reads the
 * template and sets the executable name, JRE lookup, bundle facts, stderr redirection, privilege
 * level and version info. It then adds every file of the work directory, builds with an
 * ExecutableBuilder in installer mode and runs the post-processor. Launchers for this media are
 * compiled through LauncherSupport, and writePlatformZip packs the native support files into
 * platform.zip.
 */
package com.install4j.windowsinstaller;

import com.common.ProgressLogger;
import com.launcherkit.build.ExecutableBuilder;
import com.welrovan.errors.InstallException;
import com.launcherkit.config.BuildInfo;
import com.launcherkit.config.ExecutionLevel;
import com.welrovan.model.LauncherSettings;
import com.core.model.ProjectSettings;
import com.launcherkit.config.elements.FileEntry;
import com.core.model.parts.VersionInfo;
import com.toolkit.common.io.CountingInputStream;
import com.toolkit.common.io.FileOps;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.config.InstallerConfig;
import com.install4j.config.Project;
import com.install4j.beans.LauncherConfig;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.mediatype.Win32Installer;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos2.ConfigXmlWriter;
import com.install4j.macos2.WindowsPlatformSettings;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.media.windowsinstaller.icon.IcoWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.jdom.JDOMException;

public class WindowsInstallerBuilder extends ArchiveMediaBuilder {
    public static final String PLATFORM_NAME = "windows";
    /**
     * Name of the icon generated from PNG files when a custom installer icon is on but no ICO file
     * is given; it is written into the set directory.
     */
    private static final String CUSTOM_ICON_FILE = "custom_installer.ico";

    public WindowsInstallerBuilder(Win32Installer installer, MediaBuilder builder) {
        super(installer, builder);
    }

    @Override
    protected ConfigXmlWriter createConfigWriter() throws InstallException {
        return new WindowsPlatformSettings(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcherConfig, ProgressRange progressRange) throws InstallException, InterruptedException {
        // The media's 64-bit flag is copied onto the launcher settings before the build, so the
        // compiled launcher matches the media.
        launcherConfig.getSettings().getLauncherSettings().setRequires64Bit(getMedia().isRequires64bit());
        LauncherSupport.buildLauncher(launcherConfig, progressRange, getBuilder(), getMedia());
    }

    @Override
    public String getMediaTypeName() {
        return PLATFORM_NAME;
    }

    @Override
    protected File createInstaller(ProgressRange progressRange, File workDir, Set<String> enforcedFiles) throws InterruptedException, IOException, InstallException {
        // The installer is built from the "winins_template.melmedor" project in the install4j
        // installation directory, then adjusted below before building.
        String main = new File(Install4JApplication.getInstance().allMediaSets(), "winins_template.melmedor").getAbsolutePath();

        ProjectSettings projectSettings;
        try {
            // A JDOMException from parsing the template is wrapped in an InstallException.
            projectSettings = ProjectSettings.read(main, getProject().getVariables());
        } catch (JDOMException e) {
            throw new InstallException(e);
        }

        JreDownloadLauncher launcherConfig = (JreDownloadLauncher) getMedia().getSettings();
        LauncherSettings launcherSettings = projectSettings.getLauncherSettings();

        launcherSettings.setExecutableName(getFilePattern());
        // A fixed JRE directory is set only when the search mode equals 2; in every other mode the
        // template's JRE path is left as it is.
        if (launcherConfig.getJreSearchMode() == 2)
            launcherSettings.setJrePath(launcherConfig.getJreDirectory(true).trim());

        if (launcherConfig.isBundleJre()) {
            // When a JRE is bundled, its archive is scanned so the launcher settings get its size
            // and whether it holds packed jars.
            configurePack200(getBuilder().findJreBundle(launcherConfig.getJreBundlePath(true)), launcherSettings);
        }

        launcherSettings.setRedirectStderr(true);
        launcherSettings.setStderrFile("error.log");
        launcherSettings.setRequires64Bit(getMedia().isRequires64bit());
        // Run-as-admin demands administrator rights; otherwise the installer asks for the highest
        // level the user has. createLauncherConfig makes the same choice for launchers.
        ExecutionLevel adminMode = ((Win32Installer) getMedia()).isRunAsAdmin() ? ExecutionLevel.REQUIRE_ADMINISTRATOR : ExecutionLevel.HIGHEST_AVAILABLE;
        launcherSettings.setExecutionLevel(adminMode);

        VersionInfo vs = launcherSettings.getVersionInfo();
        vs.setEnabled(true);
        vs.setProductName(getProject().getApplicationInfo().getName(true));
        vs.setProductVersion(getProject().getApplicationInfo().getVersion(true));
        vs.setCompanyName(getProject().getApplicationInfo().getPublisher(true));
        vs.setCopyright(getProject().getApplicationInfo().getCopyright(true));

        BuildInfo vi = projectSettings.getBuildInfo();
        vi.setVersion(getProject().getApplicationInfo().getVersion(true));
        vi.setToolDir(Install4JApplication.getInstance().allMediaSets().toString());

        List configuredFiles = projectSettings.getFileSettings().getConfiguredFiles();
        List enforcedMediaFiles = projectSettings.getFileSettings().getEnforcedFiles();
        // Every top-level name in the work directory becomes a file entry; names contained in
        // enforcedFiles go to the enforced list and the rest to the configured list.
        for (String file : workDir.list()) {
            FileEntry mediaFile = new FileEntry(getProject(), "file");
            mediaFile.setPath(new File(workDir, file).toString());
            if (enforcedFiles.contains(file)) {
                enforcedMediaFiles.add(mediaFile);
            } else {
                configuredFiles.add(mediaFile);
            }
        }

        projectSettings.getDataSettings().setDataFiles(getDataFiles());

        JreVersionChecks.applyJreVersions(getProject(), projectSettings);

        ProgressLogger pl = getLogger();
        // Unlike launcher builds, this forwarding logger is not muted, so installer log lines
        // still reach the build log while progress is rescaled.
        if (progressRange != null)
            pl = new ForwardingLogger(getLogger(), progressRange);
        final Project p = getBuilder().getProject();
        // The anonymous subclass lets the project's suppress-progress-dialog setting answer
        // isProgressSuppressed.
        ExecutableBuilder installerBuilder = new ExecutableBuilder(projectSettings, pl) {
            @Override
            protected boolean isProgressSuppressed() {
                return p.getPlatformSettings().isSuppressProgressDialog();
            }
        };

        installerBuilder.setInstallerMode(true);
        String versionStr = p.getApplicationInfo().getVersion(true);
        // The catalog is built with the project version, so version placeholders in its texts are
        // already filled in.
        installerBuilder.setMessages(new MessageCatalog(getResourceBundle(), versionStr).getMessages());

        // Must run before build() so the chosen icon path is in the launcher settings when the
        // executable is made.
        configureIcon(launcherSettings);

        File dist = getBuilder().getSetDir();
        // As with launchers, the second argument is a folder inside the set directory, here named
        // installer.
        File distFile = installerBuilder.build(dist.getAbsolutePath(), new File(dist, "installer"));

        LauncherSupport.runPostProcessor(distFile, getMedia(), getBuilder());
        return distFile;
    }

    private void configureIcon(LauncherSettings ps) throws IOException {
        InstallerConfig platformSettings = getBuilder().getProject().getPlatformSettings();
        // Nothing happens unless a custom icon is enabled. An ICO path wins over PNG files, and
        // with no usable file at all the template's icon stays in place.
        if (platformSettings.isUseCustomIcon()) {
            if (platformSettings.getCustomIcoFile(true).trim().length() > 0) {
                String file = getBuilder().resolveFile(platformSettings.getCustomIcoFile(true)).getAbsolutePath();
                getBuilder().getLogger().log("Using custom installer icon: "+file, false);
                ps.setIconFile(file);
            } else {
                getBuilder().getLogger().log("Generating custom installer icon", false);
                List pngImages = new ArrayList();

                if (platformSettings.getCustomPngIcon16File(true).trim().length() > 0) {
                    File smallIcon = getBuilder().resolveFile(platformSettings.getCustomPngIcon16File(true)).getCanonicalFile();
                    pngImages.add(smallIcon);
                }

                if (platformSettings.getCustomPngIcon32File(true).trim().length() > 0) {
                    File largeIcon = getBuilder().resolveFile(platformSettings.getCustomPngIcon32File(true)).getCanonicalFile();
                    pngImages.add(largeIcon);
                }

                File icoFile = new File(getBuilder().getSetDir(), CUSTOM_ICON_FILE);

                if (pngImages.size() > 0) {
                    IcoWriter.writeIco(icoFile, pngImages);
                    ps.setIconFile(icoFile.getAbsolutePath());
                }

            }
        }
    }

    @Override
    protected void writePlatformZip(File dest) throws IOException {
        // Entries are deflated at the highest level. The zip stream is closed in the outer finally
        // even when a copy fails, and each input file is closed in its own finally.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dest, "platform.zip")));
        out.setLevel(Deflater.BEST_COMPRESSION);

        try {
            LauncherSupport.LauncherFile[] files = LauncherSupport.listPlatformFiles(getMedia().isRequires64bit());
            for (int i = 0; i < files.length; i++) {
                LauncherSupport.LauncherFile launcherFile = files[i];
                ZipEntry zipEntry = new ZipEntry(launcherFile.getEntryName());
                out.putNextEntry(zipEntry);
                InputStream in = new FileInputStream(launcherFile.getFile());
                try {
                    FileOps.copy(in, out);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    public static void configurePack200(File jreBundle, LauncherSettings ps) throws IOException {
        boolean en = false;
        // The counting stream sits between the gzip decoder and the tar reader, so it counts
        // decompressed tar bytes, not the size of the .gz file.
        CountingInputStream n = new CountingInputStream(new GZIPInputStream(new FileInputStream(jreBundle)));
        TarInputStream ti = new TarInputStream(n);
        TarEntry se;
        try {
            // The whole archive is read rather than stopping at the first match, so the count
            // below covers all entries; any one name ending in .jar.pack turns pack200 on.
            while ((se = ti.getNextEntry()) != null) {
                if (se.getName().endsWith(".jar.pack")) {
                    en = true;
                }
            }
        } finally {
            ti.close();
        }

        ps.setBundleSize((int) n.getCount());
        ps.setBundleUsesPack200(en);
    }

    @Override
    public LauncherConfig createLauncherConfig() {
        LauncherConfig launcherConfig = super.createLauncherConfig();

        LauncherSettings ps = launcherConfig.getSettings().getLauncherSettings();
        // Launchers get the same stderr redirection to error.log as the installer.
        ps.setRedirectStderr(true);
        ps.setStderrFile("error.log");
        ExecutionLevel adminMode = ((Win32Installer) getMedia()).isRunAsAdmin() ? ExecutionLevel.REQUIRE_ADMINISTRATOR : ExecutionLevel.HIGHEST_AVAILABLE;
        ps.setExecutionLevel(adminMode);

        return launcherConfig;
    }

    @Override
    public String getExecutableFileName(String name) {
        // The name always gets .exe appended, so app becomes app.exe.
        return name + ".exe";
    }

}
