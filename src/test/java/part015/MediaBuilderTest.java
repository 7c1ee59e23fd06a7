package part015;

import com.melmedor.ProcessLog;
import com.install4j.Install4JApplication;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.media.BuildOptions;
import com.install4j.media.MediaBuilder;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class MediaBuilderTest {
    @TempDir
    File dir;

    @Test
    void buildsArchivesWithOutputAndUpdateDescriptor() throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File dist = new File(dir, "dist");
        new File(dist, "bin").mkdirs();
        File script = new File(dist, "bin/hello");
        Files.writeString(script.toPath(), "#!/bin/sh\necho hello\n");
        script.setExecutable(true);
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
        File tar = new File(media, "hello_unix_2_1.tar.gz");
        File zip = new File(media, "hello_windows_2_1.zip");
        List<String> output = Files.readAllLines(new File(media, MediaBuilder.OUTPUT_FILE_NAME).toPath());
        // output.txt lists the media files in the order their compression finished
        assertEquals(Set.of("11\tunix\tUnix archive\t" + tar.getCanonicalPath(), "12\twindows\tWindows archive\t" + zip.getCanonicalPath()),
                Set.copyOf(output.subList(2, output.size())), log.toString());

        List<Element> entries = new SAXBuilder().build(new File(media, "updates.xml")).getRootElement().getChildren("entry");
        assertEquals(2, entries.size());
        assertEquals("hello_unix_2_1.tar.gz", entries.get(0).getAttributeValue("fileName"));
        assertEquals("2.1", entries.get(0).getAttributeValue("newVersion"));
        assertEquals(String.valueOf(tar.length()), entries.get(0).getAttributeValue("fileSize"));

        Map<String, Integer> modes = new TreeMap<>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(tar)))) {
            for (TarArchiveEntry entry; (entry = in.getNextEntry()) != null; ) {
                modes.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        assertEquals(Map.of("hello-2.1/", 0755, "hello-2.1/bin/", 0755, "hello-2.1/bin/hello", 0755, "hello-2.1/readme.txt", 0644), modes);
    }
}
