package part016;

import com.common.ProgressMonitor;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerBuilder;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.InstallerProject;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.welneria.framework.util.ProgressRange;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The build engine MediaBuilder2 writes archive media files for a small project.
 */
class BuildMediaTest {
    @TempDir
    static File home;

    @BeforeAll
    static void init() {
        System.setProperty("install4j.home", home.getAbsolutePath());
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
}
