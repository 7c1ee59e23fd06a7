package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 005's Ant task, configured by Ant from a build.xml, runs install4jc of an installation folder
 * with its attributes and nested variables as options; without a licence key the compiler refuses.
 */
class AntTaskTest {

    private final StringBuilder log = new StringBuilder();

    private Project run(Path dir, String task) throws Exception {
        Path bin = Files.createDirectories(dir.resolve("home/bin"));
        Files.writeString(bin.resolve("install4jc"), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args.txt\"\n"
                + "INSTALL4J_CLASSPATH='" + System.getProperty("java.class.path") + "' exec /bin/sh '"
                + new File("install4j/bin/install4jc").getAbsolutePath() + "' \"$@\"\n");
        bin.resolve("install4jc").toFile().setExecutable(true);
        Files.writeString(dir.resolve("p.install4j"), "<install4j version=\"3.2.5\" />");
        Files.writeString(dir.resolve("build.xml"), "<project default='media'>"
                + "<taskdef name='install4j' classname='com.install4j.Install4jAntTask'/>"
                + "<target name='media'>" + task + "</target></project>");
        Project project = new Project();
        project.addBuildListener(new DefaultLogger() {
            public void messageLogged(BuildEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        project.init();
        project.setUserProperty("basedir", dir.toString());
        ProjectHelper.configureProject(project, dir.resolve("build.xml").toFile());
        return project;
    }

    @Test
    void buildXmlRunsTheCompilerWithTheTaskOptions(@TempDir Path dir) throws Exception {
        Project project = run(dir, "<install4j home='home' projectFile='p.install4j' verbose='true' release='2.0' mediaTypes='unixArchive'>"
                + "<variable name=' EDITION ' value='pro'/><variable name='T' value='x' mediaSetId='7'/></install4j>");

        BuildException e = assertThrows(BuildException.class, () -> project.executeTarget("media"));
        assertTrue(e.getMessage().contains("install4j failed with exit code 1"), e.getMessage());
        assertEquals(Arrays.asList("-v", "-r", "2.0", "-m", "unixArchive", "-D", "EDITION=pro,7:T=x", dir.resolve("p.install4j").toString()),
                Files.readAllLines(dir.resolve("home/bin/args.txt")));
        assertTrue(log.toString().contains("Please run the install4j GUI first to enter a license key."), log.toString());
    }

    @Test
    void variableWithoutValueStopsTheBuildBeforeTheCompilerRuns(@TempDir Path dir) throws Exception {
        Project project = run(dir, "<install4j home='home' projectFile='p.install4j'><variable name='A'/></install4j>");

        BuildException e = assertThrows(BuildException.class, () -> project.executeTarget("media"));
        assertTrue(e.getMessage().contains("'value' of all variable elements must be set"), e.getMessage());
        assertTrue(!Files.exists(dir.resolve("home/bin/args.txt")));
    }
}
