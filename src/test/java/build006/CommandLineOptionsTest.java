package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.Install4JCLIHelper;
import com.install4j.config.InstallerProject;
import com.melmedor.BaseCLIHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build options of install4jc (-m, -s, -b, -D, -f) parsed by Install4JCLIHelper and applied by
 * Install4JApplication as start() does once the licence check has passed.
 */
class CommandLineOptionsTest {

    /** The command-line compiler past its licence check: the options, then the build. */
    static class CommandLineCompiler extends Install4JApplication {
        CommandLineCompiler() {
            super(false);
        }

        void build(InstallerProject project, String... args) {
            BaseCLIHelper.BaseCommandLineParser parser = new Install4JCLIHelper().createCommandLineParser();
            parser.parseAndCheck(args);
            setSpecificOptions(parser);
            compile(project);
        }
    }

    @BeforeAll
    static void startApplication() {
        Install4JApplication.initFromInstaller();
    }

    private static List<String> build(Path dir, String... args) throws Exception {
        InstallerProject project = MediaBuildTest.loadProject(dir);
        new CommandLineCompiler().build(project, args);
        try (Stream<Path> files = Files.list(dir.resolve("media"))) {
            return files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void mediaTypesPickTheMediaSets(@TempDir Path dir) throws Exception {
        assertEquals(Arrays.asList("hello_rpm_1_0.rpm", "hello_win32Archive_std.zip"),
                build(dir, "-m", "win32Archive;linuxRPM", "p.install4j"));
    }

    @Test
    void buildSelectedTakesTheProjectSelection(@TempDir Path dir) throws Exception {
        assertEquals(Arrays.asList("hello_rpm_1_0.rpm"), build(dir, "-s", "p.install4j"));
    }

    @Test
    void buildIdsWithMediaTypesBuildTheSetsOfBoth(@TempDir Path dir) throws Exception {
        assertEquals(Arrays.asList("hello_unixArchive_std.tar.gz"),
                build(dir, "-b", "7,8,99", "-m", "unixArchive", "p.install4j"));
    }

    @Test
    void definitionsOverrideFileVariablesPerMediaSet(@TempDir Path dir) throws Exception {
        Path vars = dir.resolve("vars.txt");
        Files.writeString(vars, "# variables\nEDITION=file\n8:EDITION=eight\n");
        assertEquals(Arrays.asList("hello_unixArchive_eight.tar.gz", "hello_win32Archive_cli.zip"),
                build(dir, "-f", vars.toString(), "-D", "7:EDITION=cli", "-m", "win32Archive,unixArchive", "p.install4j"));
    }
}
