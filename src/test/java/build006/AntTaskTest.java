package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JTask;
import com.melmedor.BaseTask;
import com.melmedor.MelmeDorTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Ant tasks run the command-line compilers of the installation folder (install4j/bin) with the
 * options their attributes and nested variables stand for; without a licence key the compiler
 * refuses to build.
 */
class AntTaskTest {

    private final StringBuilder log = new StringBuilder();

    /**
     * An installation folder whose bin/NAME notes its arguments and hands them to the real
     * launcher script of the project's install4j/bin.
     */
    private File home(Path dir, String name) throws Exception {
        Path bin = Files.createDirectories(dir.resolve("home/bin"));
        Files.writeString(bin.resolve(name), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args.txt\"\n"
                + "INSTALL4J_CLASSPATH='" + System.getProperty("java.class.path") + "' exec /bin/sh '"
                + new File("install4j/bin/" + name).getAbsolutePath() + "' \"$@\"\n");
        return bin.getParent().toFile();
    }

    private void prepare(BaseTask task, File home, Path projectFile) throws Exception {
        Project project = new Project();
        project.addBuildListener(new DefaultLogger() {
            public void messageLogged(BuildEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        task.setProject(project);
        task.setTaskName("compile");
        task.setHomedir(home);
        Files.writeString(projectFile, "<install4j version=\"3.2.5\" />");
        task.setProjectfile(projectFile.toFile());
    }

    @Test
    void install4jTaskHandsItsOptionsToInstall4jc(@TempDir Path dir) throws Exception {
        File home = home(dir, "install4jc");
        Install4JTask task = new Install4JTask();
        prepare(task, home, dir.resolve("p.install4j"));
        task.setVerbose(true);
        task.setRelease("2.0");
        task.setMediaTypes("win32,unixArchive");
        task.setBuildIds("7,8");
        File vars = Files.writeString(dir.resolve("vars.txt"), "EDITION=std\n").toFile();
        task.setVariablefile(vars);
        Install4JTask.Variable edition = new Install4JTask.Variable();
        edition.setName(" EDITION ");
        edition.setValue("pro");
        task.addConfiguredVariable(edition);
        Install4JTask.Variable title = new Install4JTask.Variable();
        title.setName("TITLE");
        title.setValue("a=b");
        title.setMediafileId("7");
        task.addConfiguredVariable(title);

        assertThrows(BuildException.class, task::execute);
        assertEquals(Arrays.asList("-v", "-r", "2.0", "-b", "7,8", "-m", "win32,unixArchive", "-f", vars.getPath(),
                "-D", "EDITION=pro,7:TITLE=a=b", dir.resolve("p.install4j").toString()),
                Files.readAllLines(home.toPath().resolve("bin/args.txt")));
        assertTrue(log.toString().contains("Please run the install4j GUI first to enter a license key."), log.toString());
    }

    @Test
    void melmedorTaskRunsExe4jc(@TempDir Path dir) throws Exception {
        File home = home(dir, "exe4jc");
        MelmeDorTask task = new MelmeDorTask();
        prepare(task, home, dir.resolve("p.melmedor"));
        task.setQuiet(true);
        task.setTest(true);

        assertThrows(BuildException.class, task::execute);
        assertEquals(Arrays.asList("-q", "-t", dir.resolve("p.melmedor").toString()),
                Files.readAllLines(home.toPath().resolve("bin/args.txt")));
        assertTrue(log.toString().contains("Please run the melmedor GUI first to enter a license key."), log.toString());
    }

    @Test
    void wrongAttributesStopTheTaskBeforeItRuns(@TempDir Path dir) throws Exception {
        Install4JTask.Variable unnamed = new Install4JTask.Variable();
        unnamed.setName("  ");
        unnamed.setValue("x");
        assertThrows(BuildException.class, () -> new Install4JTask().addConfiguredVariable(unnamed));

        File home = home(dir, "install4jc");
        Install4JTask task = new Install4JTask();
        prepare(task, home, dir.resolve("p.install4j"));
        task.setVerbose(true);
        task.setQuiet(true);
        BuildException e = assertThrows(BuildException.class, task::execute);
        assertTrue(e.getMessage().contains("cannot be set at the same time"), e.getMessage());
        assertTrue(!new File(home, "bin/args.txt").exists());
    }
}
