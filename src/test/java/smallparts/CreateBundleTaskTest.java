package smallparts;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateBundleTaskTest {
    @Test
    void antTaskRunsCreatebundleOfTheInstallationFolder(@TempDir Path dir) throws Exception {
        Path jre = dir.resolve("jre");
        Files.createDirectories(jre.resolve("bin"));
        Files.write(Files.createDirectories(jre.resolve("lib")).resolve("rt.jar"), new byte[] {1, 2, 3});
        Path out = dir.resolve("bundles");
        String classPath = System.getProperty("java.class.path");
        ProcessBuilder ant = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classPath, "org.apache.tools.ant.Main",
                "-f", getClass().getResource("createbundle-build.xml").getPath(),
                "-Dhome=" + new File("install4j").getAbsolutePath(), "-Djavahome=" + jre, "-Dout=" + out);
        ant.environment().put("INSTALL4J_CLASSPATH", classPath);
        ant.redirectErrorStream(true).redirectOutput(dir.resolve("ant.log").toFile());
        assertEquals(0, ant.start().waitFor(), Files.readString(dir.resolve("ant.log")));

        File[] bundles = out.toFile().listFiles();
        assertEquals(1, bundles.length);
        assertTrue(bundles[0].getName().endsWith("-1.6.0_31_test.tar.gz"), bundles[0].getName());
        List<String> names = new ArrayList<>();
        try (TarInputStream tar = new TarInputStream(new GZIPInputStream(new FileInputStream(bundles[0])))) {
            for (TarEntry e = tar.getNextEntry(); e != null; e = tar.getNextEntry()) {
                names.add(e.getName());
            }
        }
        assertTrue(names.contains("lib/rt.jar"), names.toString());
    }

    @Test
    void createbundleSaysThatTheBundleExists(@TempDir Path dir) throws Exception {
        Path jre = Files.createDirectories(dir.resolve("jre/bin")).getParent();
        Files.createDirectories(jre.resolve("lib"));
        ProcessBuilder createbundle = new ProcessBuilder("/bin/sh", new File("install4j/bin/createbundle").getPath(),
                "-o", dir.toString(), "-v", "1.6.0_31", "-i", "test", "-u", jre.toString()).redirectErrorStream(true);
        createbundle.environment().put("INSTALL4J_CLASSPATH", System.getProperty("java.class.path"));
        assertEquals(0, createbundle.start().waitFor());
        Process second = createbundle.start();
        String output = new String(second.getInputStream().readAllBytes());
        assertEquals(1, second.waitFor(), output);
        assertTrue(output.contains("-1.6.0_31_test.tar.gz already exists."), output);
    }
}
