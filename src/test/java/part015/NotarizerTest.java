package part015;

import com.melmedor.ProcessLog;
import com.install4j.build.media.MediaFile;
import com.install4j.compiler.CredentialsException;
import com.install4j.config.ProjectConfig;
import com.install4j.d.notarization.NotarizationCredentials;
import com.install4j.d.notarization.Notarizer;
import com.install4j.d.notarization.NotarytoolNotarizer;
import com.install4j.media.BuildOptions;
import com.install4j.media.MediaBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Needs the xcrun stand-in of stubs/bin installed as /usr/bin/xcrun (the path the notarizer calls).
 */
class NotarizerTest {
    private static final File CALLS = new File("/tmp/xcrun-standin/calls.log");
    private static final MediaFile MEDIA_FILE = new MediaFile() {
        public String getBundleId() {
            return "com.example.hello";
        }

        public String getTeamId() {
            return "TEAM123456";
        }
    };

    @TempDir
    File tempDir;

    @BeforeAll
    static void requireXcrunStandIn() {
        assumeTrue(new File("/usr/bin/xcrun").canExecute(), "xcrun stand-in not installed");
    }

    private Notarizer notarizer(ProcessLog log, String appleId, String password) throws Exception {
        MediaBuilder settings = new MediaBuilder(new ProjectConfig(new File(tempDir, "hello.install4j"), null), log, new BuildOptions(), null, new HashMap<>());
        return new NotarytoolNotarizer(settings, log, new NotarizationCredentials(appleId, password));
    }

    @Test
    void submitsThroughNotarytool() throws Exception {
        File dmg = new File(tempDir, "hello-" + System.nanoTime() + ".dmg");
        Files.writeString(dmg.toPath(), "disk image");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Notarizer notarizer = notarizer(new ProcessLog(new PrintStream(out), true), "dev@example.com", "app-password");

        // awaitResult is left out: it waits a fixed 30 s before its first poll
        notarizer.upload(MEDIA_FILE, dmg);

        List<String> calls = Files.readAllLines(CALLS.toPath());
        assertTrue(calls.contains("notarytool submit " + dmg.getAbsolutePath() + " --apple-id dev@example.com --team-id TEAM123456 --output-format plist"), calls.toString());
    }

    @Test
    void refusedPasswordIsCredentialsError() throws Exception {
        File dmg = new File(tempDir, "hello.dmg");
        Files.writeString(dmg.toPath(), "disk image");
        Notarizer notarizer = notarizer(new ProcessLog(new PrintStream(new ByteArrayOutputStream()), false), "dev@example.com", "");
        assertThrows(CredentialsException.class, () -> notarizer.upload(MEDIA_FILE, dmg));
    }
}
