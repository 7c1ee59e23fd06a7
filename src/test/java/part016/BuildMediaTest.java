package part016;

import com.common.ProgressMonitor;
import com.install4j.Install4JApplication;
import com.install4j.archive.Pack200Archiver;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.archive.BuildContext;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.config.media.CompressedMediaFileConfig;
import com.install4j.config.media.macos.MacInstallerMediaConfig;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.welneria.framework.util.ProgressRange;
import com.welrovan.config.model.LanguageFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The build engine MediaBuilder2 writes archive media files, the Windows installer and the macOS
 * DMG for a small project.
 */
class BuildMediaTest {
    @TempDir
    static File home;

    @BeforeAll
    static void init() {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
    }

    private static ProjectConfig project(File dir) throws Exception {
        File dist = new File(dir, "files");
        new File(dist, "lib").mkdirs();
        Files.writeString(new File(dist, "README.txt").toPath(), "Hello\n");
        Files.writeString(new File(dist, "lib/hello.jar").toPath(), "jar\n");
        ProjectConfig project = new ProjectConfig(new File(dir, "hello.install4j"), new InstallerProject().getGeneralSettings());
        project.getDistributionRoots().add(dist);
        return project;
    }

    private static ArchiveMediaFileConfig media(ProjectConfig project, String id, String platform) {
        ArchiveMediaFileConfig media = new ArchiveMediaFileConfig(project, id, platform + " archive", platform);
        media.getMediaSettings().setMediaFilePattern("hello_" + platform);
        media.getMediaSettings().setRootDirectory("hello-1.0");
        return media;
    }

    private static BuildOptions options() {
        return new BuildOptions(BuildType.BUILD, true, false, false, true, false, false);
    }

    /**
     * Without compression: packing the user jar with Pack200 needs the ASM library.
     */
    private static BuildOptions noPack200() {
        return new BuildOptions(BuildType.BUILD, true, false, true, true, false, false);
    }

    /**
     * The whole build: the zip goes to the media directory with md5sums and output.txt; without a
     * key the Unix archive (Multi-Platform Edition only) is skipped.
     */
    @Test
    void buildsZipArchiveAndSkipsMultiPlatformMedia() throws Exception {
        File dir = new File(home, "zip");
        ProjectConfig project = project(dir);
        project.getMediaSet().add(media(project, "1", "windows"));
        project.getMediaSet().add(media(project, "2", "unix"));
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        ProgressMonitor monitor = (message, verbose) -> log.add(message);

        new MediaBuilder2(project, monitor, options(), null, new HashMap<>()).build();

        File zip = new File(dir, "hello_windows.zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals("Hello\n", new String(zipFile.getInputStream(zipFile.getEntry("hello-1.0/README.txt")).readAllBytes()));
            assertNotNull(zipFile.getEntry("hello-1.0/lib/hello.jar"));
        }
        assertFalse(new File(dir, "hello_unix.tar.gz").exists());
        assertTrue(log.stream().anyMatch(m -> m.contains("Skipping media file") && m.contains("unix archive")), log.toString());
        String output = Files.readString(new File(dir, "output.txt").toPath());
        assertTrue(output.contains("1\twindows\twindows archive\t" + zip.getCanonicalPath()), output);
        assertTrue(Files.readString(new File(dir, "md5sums").toPath()).endsWith(" *hello_windows.zip\n"));
    }

    /**
     * Pack200 over a tree leaves a jar that is no zip as it is, instead of an empty file.
     */
    @Test
    void pack200LeavesBrokenJarAsItIs() throws Exception {
        File dir = new File(home, "pack");
        ProjectConfig project = project(dir);
        MediaBuilder2 context = new MediaBuilder2(project, (message, verbose) -> { }, options(), null, new HashMap<>());

        new Pack200Archiver(context, false).packAll(new File(dir, "files"), new HashSet<>(), new HashMap<>(), "1.8", new ProgressRange(0f, 1f));

        assertEquals("jar\n", Files.readString(new File(dir, "files/lib/hello.jar").toPath()));
    }

    /**
     * Media file names in the %NAME% form: a media file's own pattern, and the project's pattern
     * with the names that only a media file gives (its platform, language, JRE and name).
     */
    @Test
    void resolvesMediaFileNamePatterns() throws Exception {
        File dir = new File(home, "names");
        ProjectConfig project = project(dir);
        project.getGeneralSettings().setShortName("hello");
        project.getGeneralSettings().setVersion("1.0");
        project.getGeneralSettings().setMediaFilePattern("%SHORT_NAME%_%PLATFORM%_%LANGUAGE_ID%%WITH_JRE%_%SETNAME%");
        project.getMediaSet().add(media(project, "1", "windows"));
        project.getMediaSet().add(media(project, "2", "windows"));
        project.getMediaSet().getMediaFiles().get(0).getMediaSettings().setMediaFilePattern("%SHORT_NAME%_%VERSION%");
        project.getMediaSet().getMediaFiles().get(1).getMediaSettings().setMediaFilePattern("");

        new MediaBuilder2(project, (message, verbose) -> { }, options(), null, new HashMap<>()).build();

        assertEquals(List.of("hello_1.0.zip", "hello_windows_en_windows_archive.zip"), Arrays.stream(dir.list()).filter(n -> n.endsWith(".zip")).sorted().toList());
    }

    /**
     * The Unix builder that the build creates for a Unix archive, run on a prepared media
     * directory as the build does after the licence check: a tar.gz below the root directory.
     */
    @Test
    void tarBuilderWritesTarGz() throws Exception {
        File dir = new File(home, "tar");
        ProjectConfig project = project(dir);
        File setDir = new File(dir, "set1");
        File distDir = new File(setDir, "dist");
        distDir.mkdirs();
        Files.copy(new File(dir, "files/README.txt").toPath(), new File(distDir, "README.txt").toPath());
        MediaBuilder2 context = new MediaBuilder2(project, (message, verbose) -> { }, options(), null, new HashMap<>()) {
            @Override
            public File getDistDir() {
                return distDir;
            }

            @Override
            public File getCurrentMediaDir() {
                return setDir;
            }
        };
        InstallerBuilder builder = media(project, "2", "unix").createBuilder(context);
        builder.resolveMediaFileName(new HashSet<>());
        builder.setVariables(new HashMap<>());

        File tarGz = builder.buildInstallerFile(new ProgressRange(0f, 1f));

        assertEquals(new File(setDir, "hello_unix.tar.gz"), tarGz);
        List<String> names = new ArrayList<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(tarGz)))) {
            for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
                names.add(entry.getName());
            }
        }
        assertEquals(List.of("hello-1.0/", "hello-1.0/README.txt"), names);
    }

    /**
     * The Windows installer: the installer stub of the installation folder, then the files it
     * carries (each its length and bytes, among them the content archive with the uninstaller)
     * and the launcher configuration that lists them, with its length in the last four bytes.
     */
    @Test
    void buildsWindowsInstallerExe() throws Exception {
        File dir = new File(home, "exe");
        ProjectConfig project = project(dir);
        CompressedMediaFileConfig media = new CompressedMediaFileConfig(project, "3", "windows installer", "windows");
        media.getMediaSettings().setMediaFilePattern("hello_setup");
        project.getMediaSet().add(media);
        addInstaller(project);

        new MediaBuilder2(project, (message, verbose) -> { }, noPack200(), null, new HashMap<>()).build();

        byte[] exe = Files.readAllBytes(new File(dir, "hello_setup.exe").toPath());
        byte[] stub = Files.readAllBytes(new File("install4j/resource/winins.bin").toPath());
        assertEquals("MZ", new String(exe, 0, 2, "ISO-8859-1"));
        assertArrayEquals(stub, Arrays.copyOf(exe, stub.length));
        int length = ByteBuffer.wrap(exe, exe.length - 4, 4).getInt();
        String config = new String(exe, exe.length - 4 - length, length, "UTF-8");
        assertTrue(config.contains("installer=\"true\"") && config.contains("com.install4j.runtime.installer.Installer"), config);
        int at = stub.length;
        String last = null;
        byte[] data = null;
        for (Matcher m = Pattern.compile("<file path=\"[^\"]*/([^\"/]+)\"").matcher(config); m.find(); ) {
            int size = ByteBuffer.wrap(exe, at, 4).getInt();
            last = m.group(1);
            data = Arrays.copyOfRange(exe, at + 4, at += 4 + size);
        }
        assertEquals(exe.length - 4 - length, at);
        assertEquals("0.dat", last);
        Map<String, byte[]> content = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                content.put(entry.getName(), zip.readAllBytes());
            }
        }
        assertEquals("Hello\n", new String(content.get("README.txt")));
        // the uninstaller: a launcher from the launcher stub
        byte[] launcherStub = Files.readAllBytes(new File("install4j/resource/winln.bin").toPath());
        assertArrayEquals(launcherStub, Arrays.copyOf(content.get("uninstall.exe"), launcherStub.length));
    }

    /**
     * A custom localization file overrides the standard messages of the installer and keeps the
     * others; a compiler variable in its path is resolved.
     */
    @Test
    void buildsWithCustomLocalizationFile() throws Exception {
        ProjectConfig project = buildWithLocalizationFile("localization", "res/custom_en.utf8");
        ResourceBundle messages = project.getApplicationConfig().getLanguageSettings().getLanguageFile().getResourceBundle();
        assertEquals("Hi", messages.getString("greeting"));
        assertFalse(messages.getString("UninstallerMenuEntry").isEmpty());

        project = buildWithLocalizationFile("variablelocalization", "${compiler:res}/custom_en.utf8");
        LanguageFile languageFile = project.getApplicationConfig().getLanguageSettings().getLanguageFile();
        assertEquals(new File(home, "variablelocalization/res/custom_en.utf8").getAbsolutePath(), languageFile.getFilePath(true));
        assertEquals("Hi", languageFile.getResourceBundle().getString("greeting"));
    }

    /**
     * A launcher's splash image whose path is a compiler variable is read from the resolved path
     * to get its size.
     */
    @Test
    void resolvesSplashImagePath() throws Exception {
        File dir = new File(home, "splash");
        ProjectConfig project = project(dir);
        File splash = new File(dir, "res/splash.png");
        splash.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", splash);
        project.getCompilerVariables().setValue("splash", splash.getAbsolutePath());
        OptionalFile launcher = new OptionalFile(project);
        launcher.setId("11");
        launcher.setDisplayName("Splash");
        launcher.setExecutableName("splash");
        launcher.getLauncherConfig().getJavaConfig().setMainClass("hello.Main");
        launcher.getLauncherConfig().getSplashSettings().setShowSplash(true);
        launcher.getLauncherConfig().getSplashSettings().setImageFile("${compiler:splash}");
        project.getLaunchers().add(launcher);
        CompressedMediaFileConfig media = new CompressedMediaFileConfig(project, "3", "windows installer", "windows");
        media.getMediaSettings().setMediaFilePattern("hello_setup");
        project.getMediaSet().add(media);
        addInstaller(project);
        List<String> log = Collections.synchronizedList(new ArrayList<>());

        new MediaBuilder2(project, (message, verbose) -> log.add(message), noPack200(), null, new HashMap<>()).build();

        assertTrue(log.stream().anyMatch(m -> m.contains("Loading splash screen image") && m.contains(splash.getPath())), log.toString());
        assertFalse(log.stream().anyMatch(m -> m.contains("could not read")), log.toString());
    }

    /**
     * Builds a Windows installer whose project names a custom localization file at path, below
     * the compiler variable "res" that holds the folder "res" with that file.
     */
    private static ProjectConfig buildWithLocalizationFile(String name, String path) throws Exception {
        File dir = new File(home, name);
        ProjectConfig project = project(dir);
        File res = new File(dir, "res");
        res.mkdirs();
        Files.writeString(new File(res, "custom_en.utf8").toPath(), "greeting=Hi\n");
        project.getCompilerVariables().setValue("res", res.getAbsolutePath());
        project.getApplicationConfig().getLanguageSettings().setCustomLocalizationFile(path);
        CompressedMediaFileConfig media = new CompressedMediaFileConfig(project, "3", "windows installer", "windows");
        media.getMediaSettings().setMediaFilePattern("hello_setup");
        project.getMediaSet().add(media);
        addInstaller(project);

        new MediaBuilder2(project, (message, verbose) -> { }, noPack200(), null, new HashMap<>()).build();

        assertTrue(new File(dir, "hello_setup.exe").isFile());
        return project;
    }

    /**
     * The macOS installer on a media directory prepared as the build prepares it after the licence
     * check: a DMG with the installer bundle.
     */
    @Test
    void dmgBuilderWritesDiskImage() throws Exception {
        File dir = new File(home, "dmg");
        ProjectConfig project = project(dir);
        addInstaller(project);
        File dmg = buildDmg(dir, project);

        assertEquals(new File(new File(dir, "set1"), "hello_macos.dmg"), dmg);
        byte[] image = Files.readAllBytes(dmg.toPath());
        String iso = new String(image, "ISO-8859-1");
        // ISO 9660: the primary volume descriptor at sector 16 (volume name, size in sectors),
        // the Joliet descriptor at 17 and the terminator at 18
        assertEquals("\u0001CD001", iso.substring(16 * 2048, 16 * 2048 + 6));
        assertEquals("Hello", iso.substring(16 * 2048 + 40, 16 * 2048 + 72).trim());
        assertEquals(image.length, 2048 * ByteBuffer.wrap(image, 16 * 2048 + 80, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals("\u0002CD001", iso.substring(17 * 2048, 17 * 2048 + 6));
        assertEquals("\u00ffCD001", iso.substring(18 * 2048, 18 * 2048 + 6));
        assertTrue(iso.contains(new String("Hello Installer.app".getBytes("UTF-16BE"), "ISO-8859-1")));
        assertTrue(iso.contains("<key>CFBundleExecutable</key>\n<string>Hello Installer</string>"));
    }

    /**
     * A custom installer icon without an ICNS file and without images: the standard icon is used.
     */
    @Test
    void dmgWithEmptyCustomIconUsesStandardIcon() throws Exception {
        File dir = new File(home, "dmgicon");
        ProjectConfig project = project(dir);
        addInstaller(project);
        ((InstallerApplication) project.getInstallerConfig().getApplications().getEntry(ApplicationType.INSTALL).getApplication()).setUseCustomIcon(true);
        File dmg = buildDmg(dir, project);

        assertTrue(dmg.isFile());
        File standardIcon = new File(Install4JApplication.getInstance().getInstallationDirectory(), "macos/install.icns");
        String image = new String(Files.readAllBytes(dmg.toPath()), "ISO-8859-1");
        assertTrue(image.contains(new String(Files.readAllBytes(standardIcon.toPath()), "ISO-8859-1")));
    }

    /**
     * Builds the DMG of a macOS installer media file with one launcher into dir/set1.
     */
    private static File buildDmg(File dir, ProjectConfig project) throws Exception {
        MacInstallerMediaConfig media = new MacInstallerMediaConfig(project, "4", "macos installer");
        media.getMediaSettings().setMediaFilePattern("hello_macos");
        media.getMediaSettings().setVolumeName("Hello");
        media.getMediaSettings().setApplicationFolderName("Hello Installer");
        media.getMediaSettings().setBundleName("Hello");
        media.getMediaSettings().getPlatformSettings().setAppleLauncher(true);
        OptionalFile launcher = new OptionalFile(project);
        launcher.setId("10");
        launcher.setDisplayName("Hello");
        launcher.setExecutableName("hello");
        launcher.getLauncherConfig().getJavaConfig().setMainClass("hello.Main");
        project.getLaunchers().add(launcher);
        File setDir = new File(dir, "set1");
        File distDir = new File(setDir, "dist");
        distDir.mkdirs();
        MediaBuilder2 context = new MediaBuilder2(project, (message, verbose) -> { }, noPack200(), null, new HashMap<>()) {
            final BuildContext buildContext = new BuildContext(this, project, media);
            final Pack200Archiver contentCache = new Pack200Archiver(this, false);

            @Override
            public File getDistDir() {
                return distDir;
            }

            @Override
            public File getCurrentMediaDir() {
                return setDir;
            }

            @Override
            public BuildContext getBuildContext() {
                return buildContext;
            }

            @Override
            public Pack200Archiver getContentCache() {
                return contentCache;
            }
        };
        context.getBuildContext().collectFiles(distDir, new ProgressRange(0f, 1f));
        InstallerBuilder builder = media.createBuilder(context);
        builder.resolveMediaFileName(new HashSet<>());
        builder.setVariables(context.getBuildContext().getFileOptions());
        builder.setFileDigests(context.getBuildContext().getFileDigests());

        return builder.buildInstallerFile(new ProgressRange(0f, 1f));
    }

    private static void addInstaller(ProjectConfig project) {
        ApplicationEntry installer = new ApplicationEntry(project);
        installer.setId(ApplicationType.INSTALL.getId());
        installer.setBean(new InstallerApplication());
        project.getInstallerConfig().getApplications().add(installer);
        ApplicationEntry uninstaller = new ApplicationEntry(project);
        uninstaller.setId(ApplicationType.UNINSTALL.getId());
        uninstaller.setBean(new UninstallerApplication());
        project.getInstallerConfig().getApplications().add(uninstaller);
    }
}
