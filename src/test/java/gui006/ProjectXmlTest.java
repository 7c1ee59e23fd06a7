package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project file made in the main window (general settings, a user variable, a directory in
 * the distribution tree, a custom code entry, a launcher from the launcher wizard and one media set
 * of each of the nine types from the media wizard) is read and written back unchanged.
 */
class ProjectXmlTest {

    @BeforeAll
    static void startApplication() {
        Install4JApplication.initFromInstaller();
    }

    @Test
    void projectFileIsWrittenBackUnchanged(@TempDir Path dir) throws Exception {
        File source = new File("src/test/resources/gui006/wizard.install4j");
        InstallerProject project = InstallerProject.load(source.getPath());
        assertEquals(9, project.getMediaSetsSection().getMediaSets().size());
        File saved = dir.resolve("saved.install4j").toFile();
        project.saveToFile(saved);
        assertEquals(Files.readString(source.toPath()), Files.readString(saved.toPath()));
    }
}
