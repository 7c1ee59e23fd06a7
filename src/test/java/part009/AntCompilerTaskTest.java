package part009;

import com.install4j.Install4jCompilerTask;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A build.xml runs the Ant task from its jar in the bin folder of an installation; the task runs
 * install4jc of that folder with its options. Without a licence key the compiler refuses.
 */
class AntCompilerTaskTest {

    private final StringBuilder log = new StringBuilder();

    /** bin/ holds the task's jar and an install4jc that notes its arguments and hands them to the real launcher. */
    private Path install(Path dir) throws Exception {
        Path bin = Files.createDirectories(dir.resolve("home/bin"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(bin.resolve("install4j-ant.jar")))) {
            for (String name : new String[] {"Install4jCompilerTask.class", "Install4jCompilerTask$Variable.class"}) {
                jar.putNextEntry(new JarEntry("com/install4j/" + name));
                try (InputStream in = Install4jCompilerTask.class.getResourceAsStream(name)) {
                    in.transferTo(jar);
                }
            }
        }
        Path launcher = Files.writeString(bin.resolve("install4jc"), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args.txt\"\n"
                + "INSTALL4J_CLASSPATH='" + System.getProperty("java.class.path") + "' exec /bin/sh '"
                + new File("install4j/bin/install4jc").getAbsolutePath() + "' \"$@\"\n");
        launcher.toFile().setExecutable(true);
        return bin;
    }

    private void runAnt(Path dir, Path bin, String attributes, String variables) throws Exception {
        Path buildFile = Files.writeString(dir.resolve("build.xml"), "<project default=\"media\">\n"
                + "<taskdef name=\"install4j\" classname=\"com.install4j.Install4jCompilerTask\" reverseloader=\"true\" classpath=\"" + bin.resolve("install4j-ant.jar") + "\"/>\n"
                + "<target name=\"media\"><install4j " + attributes + ">" + variables + "</install4j></target></project>\n");
        Files.copy(Path.of("src/test/resources/build006/hello.install4j"), dir.resolve("hello.install4j"));
        Project project = new Project();
        project.addBuildListener(new DefaultLogger() {
            public void messageLogged(BuildEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        project.init();
        ProjectHelper.configureProject(project, buildFile.toFile());
        project.setBaseDir(dir.toFile()); // surefire's basedir property would win over the build file's folder
        project.executeTarget("media");
    }

    @Test
    void taskHandsItsOptionsToInstall4jc(@TempDir Path dir) throws Exception {
        Path bin = install(dir);
        assertThrows(BuildException.class, () -> runAnt(dir, bin, "projectFile=\"hello.install4j\" silent=\"true\" build=\"11,12\"",
                "<variable name=\" EDITION \" value=\"pro\"/><variable prefix=\"12\" name=\"TITLE\" value=\"a=b\"/>"));
        assertEquals(List.of("-q", "-b", "11,12", dir.resolve("hello.install4j").toString(), "-D", "EDITION=pro,12:TITLE=a=b"),
                Files.readAllLines(bin.resolve("args.txt")));
        assertTrue(log.toString().contains("Please run the install4j GUI first to enter a license key."), log.toString());
    }

    @Test
    void variableWithoutValueStopsTheTask(@TempDir Path dir) throws Exception {
        Path bin = install(dir);
        BuildException e = assertThrows(BuildException.class, () -> runAnt(dir, bin, "silent=\"true\" mediaSet=\"win\"", "<variable name=\"A\"/>"));
        assertTrue(e.getMessage().contains("The property 'value' of all variable elements must be set."), e.getMessage());
        assertFalse(Files.exists(bin.resolve("args.txt")));
    }
}
