package part012;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.JreDescriptor;
import com.install4j.build.BuildContext;
import com.install4j.build.support.ConfigFileWriter;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.ConfigResource;
import com.install4j.config.media.macos.MacArchiveFormat;
import com.install4j.config.media.macos.MacArchiveMediaConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.media.macos.MacInstallerMediaConfig;
import com.install4j.macos.MacArchiveBuilder;
import com.install4j.macos.MacInstallerBuilder;
import com.melmedor.config.ExecutableConfig;
import com.welneria.framework.util.ProgressRange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A macOS archive media file (tgz and DMG) of a small project with a launcher and a
 * bundled JRE, built by MacArchiveBuilder through MediaFileBuilder.
 */
public class MacArchiveBuilderTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void installation() {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
    }

    private File build(MacArchiveFormat format, String name, ByteArrayOutputStream log) throws Exception {
        File dist = new File(dir.toFile(), "dist");
        new File(dist, "lib").mkdirs();
        Files.write(new File(dist, "lib/app.jar").toPath(), "jar".getBytes(StandardCharsets.UTF_8));
        File jre = new File(dir.toFile(), "jre");
        new File(jre, "bin").mkdirs();
        new File(jre, "jmods").mkdirs();
        File java = new File(jre, "bin/java");
        Files.write(java.toPath(), "java".getBytes(StandardCharsets.UTF_8));
        java.setExecutable(true);
        Files.write(new File(jre, "release").toPath(), "JAVA_VERSION=\"17\"".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(jre, "jmods/java.base.jmod").toPath(), "mod".getBytes(StandardCharsets.UTF_8));

        InstallerProject project = new InstallerProject();
        project.getGeneralSettings().setApplicationId("1234-5678");
        ProjectConfig projectConfig = new ProjectConfig(new File(dir.toFile(), "app.install4j"), project.getGeneralSettings());
        projectConfig.getDistributionRoots().add(dist);
        MacArchiveMediaConfig config = new MacArchiveMediaConfig(projectConfig, "1", name);
        config.setArchiveFormat(format);
        config.setRootDirectory("My App");
        config.setVolumeName("MyApp");

        File out = new File(dir.toFile(), "out");
        out.mkdirs();
        BuildContext context = new BuildContext(config, out, new Properties(), new PrintStream(log, true), true);
        MacArchiveBuilder builder = new MacArchiveBuilder(config, context);
        builder.addLauncher(new ConfigResource("myapp", new ExecutableConfig(project)));
        builder.setBundledJre(new JreDescriptor("macos-amd64-17", jre));
        File result = builder.createMediaTask(out, new HashSet<String>(), new ProgressRange(0, 1)).call();
        assertTrue(builder.isSupported());
        return result;
    }

    @Test
    void tgz() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        File file = build(MacArchiveFormat.TGZ, "myapp_macos", log);
        assertEquals("myapp_macos.tgz", file.getName());
        Map<String, Integer> modes = new HashMap<String, Integer>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                modes.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        assertEquals(0644, modes.get("My App/lib/app.jar"));
        assertEquals(0755, modes.get("My App/.install4j/JavaApplicationStub"));
        assertTrue(modes.containsKey("My App/.install4j/i4jruntime.jar"));
        assertTrue(modes.containsKey("My App/.install4j/macos.id"));
        assertTrue(modes.containsKey("My App/.install4j/myapp"), modes.keySet().toString());
        // the JRE goes into a bundle, without the jmods of the JDK
        assertEquals(0755, modes.get("My App/jre/jre.bundle/Contents/Home/bin/java"));
        assertEquals(0640, modes.get("My App/jre/jre.bundle/Contents/Home/release"));
        assertTrue(modes.containsKey("My App/jre/jre.bundle/Contents/Info.plist"));
        assertFalse(modes.keySet().stream().anyMatch(n -> n.contains("jmods")));
        assertTrue(log.toString().contains("Creating media file"));
    }

    @Test
    void installer() throws Exception {
        File dist = new File(dir.toFile(), "dist2");
        dist.mkdirs();
        Files.write(new File(dist, "app.jar").toPath(), "jar".getBytes(StandardCharsets.UTF_8));
        File png = new File(dir.toFile(), "icon64.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);

        InstallerProject project = new InstallerProject();
        ProjectConfig projectConfig = new ProjectConfig(new File(dir.toFile(), "app.install4j"), project.getGeneralSettings());
        projectConfig.getDistributionRoots().add(dist);
        MacInstallerMediaConfig config = new MacInstallerMediaConfig(projectConfig, "2", "myapp_installer");
        config.setBundleName("Install My App");
        config.getApplications().getApplication(ApplicationType.INSTALL).getOrInstantiateBean().setUseCustomIcon(true);
        config.getApplications().getApplication(ApplicationType.INSTALL).getOrInstantiateBean().setCustomIconImageFiles(Collections.singletonList(png));
        File out = new File(dir.toFile(), "out2");
        out.mkdirs();
        Properties options = new Properties();
        options.setProperty("macos.installerMediaType", "tgz");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        MacInstallerBuilder builder = new MacInstallerBuilder(config, new BuildContext(config, out, options, new PrintStream(log, true), false));
        builder.setBundledJre(new JreDescriptor("macos-amd64-17", new File(dir.toFile(), "jre")));
        File file = builder.createMediaTask(out, new HashSet<String>(), new ProgressRange(0, 1)).call();

        assertEquals("myapp_installer.tgz", file.getName());
        assertEquals("Install My App.app", builder.getResultName());
        Map<String, Integer> modes = new HashMap<String, Integer>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                modes.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        String app = "Install My App.app/Contents/";
        assertEquals(0777, modes.get(app + "MacOS/JavaApplicationStub"), modes.keySet().toString());
        assertTrue(modes.containsKey(app + "Info.plist"));
        assertTrue(modes.containsKey(app + "Resources/custom_installer.icns"));
        assertTrue(modes.containsKey(app + "Resources/app/app.jar"));
        assertTrue(modes.containsKey(app + "Resources/app/i4jruntime.jar"));
        assertTrue(modes.containsKey(app + "Resources/app/launcher.properties"));
        assertTrue(modes.containsKey(app + "Resources/en.lproj/Localizable.strings"));
        // the stub is the bundle's launcher, not a file of the runtime directory
        assertFalse(modes.containsKey(app + "Resources/app/.install4j/JavaApplicationStub"));
        assertTrue(log.toString().contains("The biggest icon for installer is 64 pixels high"), log.toString());
        assertTrue(new File(out, "macos-amd64-17.tar.gz").isFile());
    }

    @Test
    void configFileOfLauncherWithShortName() throws Exception {
        Map<String, File> added = new HashMap<String, File>();
        ConfigFileWriter.write(new ConfigResource("ab", new ExecutableConfig(new InstallerProject())), false, added::put);
        assertTrue(added.get("ab.cfg").isFile(), added.toString());
    }

    @Test
    void tgzInstallerReportsTgzName() throws Exception {
        InstallerProject project = new InstallerProject();
        MacInstallerMediaConfig config = new MacInstallerMediaConfig(new ProjectConfig(new File(dir.toFile(), "app.install4j"), project.getGeneralSettings()), "3", "named_installer");
        Properties options = new Properties();
        options.setProperty("macos.installerMediaType", "tgz");
        MacInstallerBuilder builder = new MacInstallerBuilder(config, new BuildContext(config, dir.toFile(), options, new PrintStream(new ByteArrayOutputStream(), true), false));
        assertEquals("named_installer.tgz", builder.getOutputFileName());
    }

    @Test
    void dmg() throws Exception {
        File file = build(MacArchiveFormat.DMG, "myapp_dmg", new ByteArrayOutputStream());
        assertEquals("myapp_dmg.dmg", file.getName());
        byte[] magic = new byte[5];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(16 * 2048 + 1);
            raf.readFully(magic);
        }
        assertEquals("CD001", new String(magic, StandardCharsets.US_ASCII));
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.contains("launcher stub"));
        assertTrue(content.contains("JAVA_VERSION"));
    }

    @Test
    void downloadableComponentOfTheProjectIsDownloadedByTheArchive() throws Exception {
        File dist = new File(dir.toFile(), "dist3");
        dist.mkdirs();
        Files.write(new File(dist, "app.jar").toPath(), "jar".getBytes(StandardCharsets.UTF_8));
        InstallerProject project = new InstallerProject();
        ProjectConfig projectConfig = new ProjectConfig(new File(dir.toFile(), "app.install4j"), project.getGeneralSettings());
        projectConfig.getDistributionRoots().add(dist);
        ArchiveConfig help = new ArchiveConfig(projectConfig);
        help.setId("5");
        help.setDisplayName("Help");
        help.setDownloadable(true);
        projectConfig.getFilesConfig().getComponents().add(help);
        MacArchiveMediaConfig config = new MacArchiveMediaConfig(projectConfig, "4", "myapp_components");
        config.setArchiveFormat(MacArchiveFormat.TGZ);
        config.setRootDirectory("My App");
        config.setDownloadUrl("https://downloads.example.com/myapp/");
        File out = new File(dir.toFile(), "out4");
        out.mkdirs();
        MacArchiveBuilder builder = new MacArchiveBuilder(config, new BuildContext(config, out, new Properties(), new PrintStream(new ByteArrayOutputStream(), true), true));
        assertTrue(builder.supportsDownloadableComponents());

        File file = builder.createMediaTask(out, new HashSet<String>(), new ProgressRange(0, 1)).call();
        Map<String, Integer> modes = new HashMap<String, Integer>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                modes.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        assertTrue(modes.containsKey("My App/.install4j/stats.properties"), modes.keySet().toString());
    }
}
