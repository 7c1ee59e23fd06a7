package part015;

import com.melmedor.ProcessLog;
import com.install4j.Install4JApplication;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.media.BuildMode;
import com.install4j.media.BuildOptions;
import com.install4j.media.MediaBuilder;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.*;

class MediaBuilderTest {
    @TempDir
    File dir;

    /**
     * Without a licence key the program is the Windows edition: the Unix archive is skipped, the
     * Windows archive is built and listed in output.txt and updates.xml.
     */
    @Test
    void buildsArchivesWithOutputAndUpdateDescriptor() throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File dist = new File(dir, "dist");
        new File(dist, "bin").mkdirs();
        Files.writeString(new File(dist, "bin/hello").toPath(), "#!/bin/sh\necho hello\n");
        Files.writeString(new File(dist, "readme.txt").toPath(), "Hello");

        GeneralSettings settings = new InstallerProject().getGeneralSettings();
        settings.setShortName("hello");
        settings.setVersion("2.1");
        settings.setApplicationId("1234-5678-9012-3456");
        settings.setMediaDir("media");
        settings.setJavaMinVersion("1.8");
        ProjectConfig project = new ProjectConfig(new File(dir, "hello.install4j"), settings);
        project.getDistributionRoots().add(dist);
        project.getMediaSet().add(new ArchiveMediaFileConfig(project, "11", "Unix archive", "unix"));
        project.getMediaSet().add(new ArchiveMediaFileConfig(project, "12", "Windows archive", "windows"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();

        new MediaBuilder(project, new ProcessLog(new PrintStream(log), false), new BuildOptions().setSigningDisabled(true), null, new HashMap<>()).build();

        File media = new File(dir, "media");
        File zip = new File(media, "hello_windows_2_1.zip");
        assertTrue(log.toString().contains("Skipping media file"), log.toString());
        assertFalse(new File(media, "hello_unix_2_1.tar.gz").exists());
        List<String> output = Files.readAllLines(new File(media, MediaBuilder.OUTPUT_FILE_NAME).toPath());
        assertEquals(List.of("12\twindows\tWindows archive\t" + zip.getCanonicalPath()), output.subList(2, output.size()), log.toString());

        List<Element> entries = new SAXBuilder().build(new File(media, "updates.xml")).getRootElement().getChildren("entry");
        assertEquals(1, entries.size());
        assertEquals("hello_windows_2_1.zip", entries.get(0).getAttributeValue("fileName"));
        assertEquals("2.1", entries.get(0).getAttributeValue("newVersion"));
        assertEquals(String.valueOf(zip.length()), entries.get(0).getAttributeValue("fileSize"));

        Set<String> names = new TreeSet<>();
        try (ZipFile in = new ZipFile(zip)) {
            in.stream().forEach(entry -> names.add(entry.getName()));
        }
        assertTrue(names.containsAll(Set.of("hello-2.1/bin/hello", "hello-2.1/readme.txt")), names.toString());
    }

    @Test
    void dryRunDoesNotFallBackToTheTempDirectory() throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File dist = new File(dir, "dist");
        dist.mkdirs();
        Files.writeString(new File(dist, "readme.txt").toPath(), "Hello");
        GeneralSettings settings = new InstallerProject().getGeneralSettings();
        settings.setShortName("hello");
        settings.setVersion("2.1");
        settings.setMediaDir("media");
        settings.setJavaMinVersion("1.8");
        ProjectConfig project = new ProjectConfig(new File(dir, "hello.install4j"), settings);
        project.getDistributionRoots().add(dist);
        project.getMediaSet().add(new ArchiveMediaFileConfig(project, "12", "Windows archive", "windows"));
        project.getCompilerVariables().setValue("sys.ext.md5sums", "false");
        project.getCompilerVariables().setValue("sys.ext.sha256sums", "false");
        ByteArrayOutputStream log = new ByteArrayOutputStream();

        new MediaBuilder(project, new ProcessLog(new PrintStream(log), false), new BuildOptions().setSigningDisabled(true).setMode(BuildMode.DRY_RUN), null, new HashMap<>()).build();

        assertTrue(log.toString().contains("Dry run only."), log.toString());
        assertFalse(log.toString().contains("Cannot write to directory"), log.toString());
    }
}
