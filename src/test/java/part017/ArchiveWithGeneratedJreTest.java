package part017;

import com.melmedor.ProcessLog;
import com.install4j.Install4JApplication;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.jre.JreBundleMode;
import com.install4j.config.jre.JreBundlesConfig;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.media.BuildOptions;
import com.install4j.media.MediaBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.*;

class ArchiveWithGeneratedJreTest {
    @TempDir
    static File dir;

    /**
     * A media file with a generated JRE bundle gets the runtime linked from the project's JDK in
     * its "jre" directory, beside the distribution files.
     */
    @Test
    void archiveHoldsGeneratedJre() throws Exception {
        System.setProperty("install4j.home", dir.getAbsolutePath());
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
        JreBundlesConfig defaults = project.getApplicationConfig().getJreBundlesDefaultConfig();
        defaults.setJdkProviderId("directory");
        defaults.setJdkRelease(System.getProperty("java.home"));
        ArchiveMediaFileConfig media = new ArchiveMediaFileConfig(project, "12", "Windows archive", "windows");
        media.getJreBundleConfig().setMode(JreBundleMode.GENERATED);
        project.getMediaSet().add(media);
        ByteArrayOutputStream log = new ByteArrayOutputStream();

        new MediaBuilder(project, new ProcessLog(new PrintStream(log), false), new BuildOptions().setSigningDisabled(true), null, new HashMap<>()).build();

        Set<String> names = new TreeSet<>();
        try (ZipFile in = new ZipFile(new File(dir, "media/hello_windows_2_1.zip"))) {
            in.stream().forEach(entry -> names.add(entry.getName()));
        }
        assertTrue(names.containsAll(Set.of("hello-2.1/readme.txt", "hello-2.1/jre/release", "hello-2.1/jre/lib/modules")), log + "\n" + names);
    }
}
