package part017;

import com.melmedor.ProcessLog;
import com.melmedor.compiler.CompilerException;
import com.install4j.Install4JApplication;
import com.install4j.JreBundleResult;
import com.install4j.bundle.JreBundleGeneratorKt;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.jre.JreBundlesConfig;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.media.BuildOptions;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

class JreBundleGeneratorTest {
    @TempDir
    static File home;

    private MediaFileBuilder createMediaFile(String release, ByteArrayOutputStream log) {
        System.setProperty("install4j.home", home.getAbsolutePath());
        Install4JApplication.initFromInstaller();
        ProjectConfig project = new ProjectConfig(new File(home, "hello.install4j"), new InstallerProject().getGeneralSettings());
        JreBundlesConfig defaults = project.getApplicationConfig().getJreBundlesDefaultConfig();
        defaults.setJdkProviderId("directory");
        defaults.setJdkRelease(release);
        ArchiveMediaFileConfig media = new ArchiveMediaFileConfig(project, "11", "Unix archive", "unix");
        MediaBuilder builder = new MediaBuilder(project, new ProcessLog(new PrintStream(log), false), new BuildOptions().setSigningDisabled(true), null, new HashMap<>());
        return media.createBuilder(builder);
    }

    /**
     * The bundle is linked from the local JDK's jmods with the default modules, packed as
     * tar.gz, and the second build takes it from the cache.
     */
    @Test
    void generatesBundleFromLocalJdkAndReusesIt() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        MediaFileBuilder mediaFile = createMediaFile(System.getProperty("java.home"), log);

        JreBundleResult result = JreBundleGeneratorKt.generateJreBundle(mediaFile);

        assertEquals("linux-amd64", result.getId());
        assertEquals("linux-amd64.tar.gz", result.getFile().getName());
        Set<String> names = new HashSet<>();
        String release = null;
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(result.getFile())))) {
            for (TarArchiveEntry entry = in.getNextTarEntry(); entry != null; entry = in.getNextTarEntry()) {
                names.add(entry.getName());
                if (entry.getName().equals("bin/java")) {
                    assertEquals(0755, entry.getMode() & 0777);
                } else if (entry.getName().equals("release")) {
                    release = new String(in.readAllBytes());
                }
            }
        }
        assertTrue(names.containsAll(Set.of("bin/java", "lib/modules")), names.toString());
        assertTrue(release.contains("java.base") && release.contains("java.desktop") && !release.contains("java.sql"), release);

        JreBundleResult cached = JreBundleGeneratorKt.generateJreBundle(mediaFile);
        assertEquals(result.getFile(), cached.getFile());
        assertTrue(log.toString().contains("Cached JRE bundle was found"), log.toString());
    }

    @Test
    void jdkWithoutJmodsFailsWithMessage() throws Exception {
        File emptyJdk = new File(home, "empty-jdk");
        emptyJdk.mkdirs();
        CompilerException e = assertThrows(CompilerException.class, () -> JreBundleGeneratorKt.generateJreBundle(createMediaFile(emptyJdk.getPath(), new ByteArrayOutputStream())));
        assertTrue(e.getMessage().contains("has none of the modules"), e.getMessage());
    }

    @Test
    void missingReleaseFailsBeforeAnyJdkIsLocated() {
        CompilerException e = assertThrows(CompilerException.class, () -> JreBundleGeneratorKt.generateJreBundle(createMediaFile("", new ByteArrayOutputStream())));
        assertTrue(e.getMessage().startsWith("No release has been configured"), e.getMessage());
    }
}
