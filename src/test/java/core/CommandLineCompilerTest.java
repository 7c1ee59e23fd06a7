package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JCLIHelper;
import com.install4j.config2.VariableEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line compiler started through its launcher (part 029) in a child VM, with an empty
 * user home: options answer per Install4JCLIHelper, and a build needs a valid license key.
 */
class CommandLineCompilerTest {

    @TempDir
    Path userHome;

    private static class Result {
        int exitCode;
        String out;
        String err;
    }

    private Result install4jc(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true",
                "-Duser.home=" + userHome,
                "-Dinstall4j.home=" + new File("install4j").getAbsolutePath(),
                "-Dlicense.udp_address=127.0.0.1",
                "install4j.com.install4j.Install4JApplication"));
        command.addAll(Arrays.asList(args));
        File out = userHome.resolve("out.txt").toFile();
        File err = userHome.resolve("err.txt").toFile();
        Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "install4jc did not end");
        Result result = new Result();
        result.exitCode = process.exitValue();
        result.out = Files.readString(out.toPath());
        result.err = Files.readString(err.toPath());
        return result;
    }

    @Test
    void helpListsTheOptions() throws Exception {
        Result result = install4jc("-h");
        assertEquals(0, result.exitCode, result.err);
        assertTrue(result.err.contains("Usage: install4jc [OPTIONS] [config file]"), result.err);
        assertTrue(result.err.contains("-M,  --list-media-types"), result.err);
    }

    @Test
    void listMediaTypesNeedsNoKey() throws Exception {
        Result result = install4jc("-M");
        assertEquals(0, result.exitCode, result.err);
        assertTrue(result.out.contains("  win32\n") && result.out.contains("  linuxRPM\n"), result.out);
    }

    @Test
    void wrongOptionGivesUsage() throws Exception {
        Result result = install4jc("--no-such-option", "project.install4j");
        assertEquals(1, result.exitCode);
        assertTrue(result.err.contains("unknown option '--no-such-option'"), result.err);
        assertTrue(result.err.contains("Usage: install4jc"), result.err);
    }

    @Test
    void wrongMediaTypeIsAUsageError() throws Exception {
        Result result = install4jc("-m", "win32,dos", "project.install4j");
        assertEquals(1, result.exitCode);
        assertTrue(result.err.contains("'dos' is not a valid media type."), result.err);
    }

    @Test
    void buildWithoutKeySaysAKeyIsNeeded() throws Exception {
        Result result = install4jc("project.install4j");
        assertEquals(1, result.exitCode);
        assertTrue(result.err.contains("Please run the install4j GUI first to enter a license key."), result.err);
    }

    @Test
    void savedKeyThatIsNotValidIsRefused() throws Exception {
        File configDir = userHome.resolve(".install4j3").toFile();
        configDir.mkdirs();
        Files.writeString(new File(configDir, "config.xml").toPath(),
                "<install4JCommon version=\"3.2.5\"><licenseKey name=\"n\" company=\"c\" key=\"L-n-c#1-2\" /></install4JCommon>");
        Result result = install4jc("project.install4j");
        assertEquals(1, result.exitCode);
        assertTrue(result.err.contains("The license key is invalid. Please run the install4j GUI to enter a valid license key."), result.err);
    }

    @Test
    void keyGivenWithLicenseOptionMustBeValid() throws Exception {
        Result result = install4jc("-L", "L-n-c#1-2");
        assertEquals(1, result.exitCode);
        assertTrue(result.err.contains("the license key is invalid."), result.err);
        assertTrue(!new File(userHome.toFile(), ".install4j3/config.xml").exists());
    }

    @Test
    void variablesFromFileAreOverriddenByDefinitions() throws Exception {
        File varFile = userHome.resolve("vars.txt").toFile();
        Files.write(varFile.toPath(), "# build variables\r\nX=from file\r\n\r\n12:title=file title\r\n".getBytes(StandardCharsets.UTF_8));
        Install4JCLIHelper.Install4JCommandLineParser parser = new Install4JCLIHelper().new Install4JCommandLineParser();
        parser.parseAndCheck(new String[] {"-f", "UTF-8:" + varFile.getPath(), "-D", "12:title=a=b,Y=2", "p.install4j"});

        Map variables = parser.getMediaSetIdToVariablesMap();
        Map global = (Map)variables.get(null);
        Map mediaSet12 = (Map)variables.get("12");
        assertEquals("from file", ((VariableEntry)global.get("X")).getValue());
        assertEquals("2", ((VariableEntry)global.get("Y")).getValue());
        assertEquals("a=b", ((VariableEntry)mediaSet12.get("title")).getValue());
        assertEquals("p.install4j", parser.getConfigFile());
    }
}
