package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.tar.TarWriter;
import com.install4j.build.windows.WindowsInstallerGenerator;
import com.install4j.config.ConfigDocument;
import com.install4j.config.component.ComponentConfig;
import com.install4j.config.media.ArchiveMediaConfig;
import com.install4j.config.media.MediaFile;
import com.install4j.config.resource.ResourceConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.media.ArchiveBuilder;
import com.install4j.media.BuildContext;
import com.install4j.media.BuildOptions;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.melmedor.BuildLog;
import com.melmedor.config.ExeProject;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's media builders: a .tar.gz archive and a Windows installer executable built from a small distribution. */
class MediaBuildersTest {

    /** The archive media type as a project would define it: a .tar.gz with '/' separators. */
    static class TarGzBuilder extends ArchiveBuilder {
        TarGzBuilder(ArchiveMediaConfig config, BuildContext context) {
            super(config, context, '/');
        }

        @Override
        protected AbstractArchive createArchiveWriter(OutputStream out, ProgressRange progress) throws IOException {
            return new TarWriter(new GZIPOutputStream(out), progress, getBuildEnvironment(), getLog(), isFailLargeTar());
        }

        @Override
        protected void prepareContent() throws IOException, InterruptedException {
            copyAllResources();
        }
    }

    @TempDir
    Path dir;

    private File distribution() throws IOException {
        File dist = dir.resolve("dist").toFile();
        new File(dist, "doc").mkdirs();
        Files.writeString(new File(dist, "README.txt").toPath(), "hello");
        Files.writeString(new File(dist, "doc/manual.txt").toPath(), "manual");
        File script = new File(dist, "run.sh");
        Files.writeString(script.toPath(), "echo hi");
        script.setExecutable(true);
        return dist;
    }

    private BuildContext context(ConfigDocument document, File out) {
        return new BuildContext(document, new BuildOptions(), new BuildLog(new PrintStream(OutputStream.nullOutputStream()), false), out, new File(out, "tmp"), new Properties());
    }

    private static Map<String, Integer> tarEntries(File file) throws IOException {
        Map<String, Integer> result = new HashMap<String, Integer>();
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                result.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        return result;
    }

    @Test
    void archiveHoldsIncludedComponentsAndRuntimeFiles() throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument document = new ConfigDocument();
        ComponentConfig docs = new ComponentConfig("1", "docs");
        docs.getFiles().add("doc");
        document.getComponentConfig().add(docs);
        File dist = distribution();
        File out = dir.resolve("out").toFile();

        ArchiveMediaConfig config = new ArchiveMediaConfig("42", "unix");
        config.setMediaBaseName("myapp_unix");
        config.setFileExtension(".tar.gz");
        config.setInstallDir("myapp");
        config.getDistributionRoots().add(dist);
        File archive = new TarGzBuilder(config, context(document, out)).createMediaFile(out, new HashSet<String>(), new ProgressRange(0, 1)).call();

        assertEquals(new File(out, "myapp_unix.tar.gz"), archive);
        Map<String, Integer> entries = tarEntries(archive);
        assertEquals(0644, entries.get("myapp/README.txt"));
        assertEquals(0755, entries.get("myapp/run.sh"));
        assertTrue(entries.containsKey("myapp/.install4j/build.uuid"));
        // the component is not included, and without resources there is no runtime
        assertFalse(entries.containsKey("myapp/doc/manual.txt"));
        assertFalse(entries.containsKey("myapp/.install4j/i4jruntime.jar"));

        config.getIncludedComponentIds().add("1");
        TarGzBuilder builder = new TarGzBuilder(config, context(document, out));
        builder.getResources().add(new ResourceConfig("extra.txt", new File(dist, "README.txt")));
        entries = tarEntries(builder.createMediaFile(out, new HashSet<String>(), new ProgressRange(0, 1)).call());
        assertTrue(entries.containsKey("myapp/doc/manual.txt"));
        assertTrue(entries.containsKey("myapp/.install4j/extra.txt"));
        assertTrue(entries.containsKey("myapp/.install4j/i4jparams.conf"));
        assertTrue(entries.containsKey("myapp/.install4j/i4jruntime.jar"));
    }

    @Test
    void windowsInstallerIsCompiledFromTheTemplate() throws Exception {
        Install4JApplication.initFromInstaller();
        ConfigDocument document = new ConfigDocument();
        document.getInstallerGuiConfig().setInstallerType(1);
        List<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();
        applications.add(new ApplicationConfig(document, "installer", new InstallerApplication()));
        applications.add(new ApplicationConfig(document, "uninstaller", new UninstallerApplication()));
        document.getInstallerGuiConfig().setApplications(applications);
        MediaFile config = new MediaFile("7", "windows");
        config.setMediaBaseName("myapp_setup");
        config.getDistributionRoots().add(distribution());
        File out = dir.resolve("win").toFile();

        HashSet<String> generated = new HashSet<String>();
        File exe = new WindowsInstallerGenerator(config, context(document, out)).createMediaFile(out, generated, new ProgressRange(0, 1)).call();

        assertEquals(new File(out, "myapp_setup.exe"), exe);
        byte[] bytes = Files.readAllBytes(exe.toPath());
        assertEquals('M', bytes[0]);
        assertEquals('Z', bytes[1]);
        assertTrue(generated.contains("myapp_setup.exe"));
        Properties descriptor = new Properties();
        try (FileInputStream in = new FileInputStream(new File(out, "myapp_setup.exe.descriptor"))) {
            descriptor.load(in);
        }
        String files = descriptor.getProperty("files");
        assertTrue(files.contains("myapp_setup_0.zip"), files);
        assertTrue(files.contains(".install4j/uninstall_16.png"), files);
        assertTrue(files.contains("installer.ico"), files);
    }

    @Test
    void launcherArgumentsOfAnExecutableProjectSurviveApplyingItsJavaSettings() throws Exception {
        ExeProject made = new ExeProject();
        made.getJavaLauncherConfig().setMainClass("app.Main");
        made.getJavaLauncherConfig().setArguments("-mode quiet");
        File file = dir.resolve("launcher.melmedor").toFile();
        made.saveToFile(file);

        ExeProject project = ExeProject.load(file.getPath(), new HashMap<String, String>());
        project.applyJavaSettings();
        assertEquals("-mode quiet", project.getJavaLauncherConfig().getArguments(false));
        assertEquals("app.Main", project.getJavaLauncherConfig().getMainClass(false));
    }
}
