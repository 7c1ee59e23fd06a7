package formats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.config2.Launcher;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A project saved to its XML file and loaded again keeps its settings. */
class ProjectFileTest {

    @BeforeAll
    static void startApplication() {
        // Projects are built inside the running application, which holds the settings they read.
        Install4JApplication.initFromInstaller();
    }

    @Test
    void projectSurvivesSaveAndLoad(@TempDir Path dir) throws Exception {
        InstallerProject project = new InstallerProject();
        project.getProjectInfoSection().setApplicationName("Demo App");
        project.getProjectInfoSection().setVersion("1.2.3");
        project.getProjectInfoSection().setBackupOnSave(true);
        DirEntry dirEntry = new DirEntry(project);
        dirEntry.setFile("lib");
        dirEntry.setMode2("700");
        project.getFilesSettings().addEntry(dirEntry);
        project.getFilesSettings().addEntry(new FileEntry(project, "755"));
        Launcher launcher = new Launcher(project);
        launcher.setMenuName("Start Demo");
        project.getLaunchersSection().addLauncher(launcher);

        File file = dir.resolve("demo.install4j").toFile();
        project.saveToFile(file);

        InstallerProject loaded = InstallerProject.load(file.getPath());
        assertEquals("Demo App", loaded.getProjectInfoSection().getApplicationName(false));
        assertEquals("1.2.3", loaded.getProjectInfoSection().getVersion(false));
        assertTrue(loaded.getProjectInfoSection().isBackupOnSave());
        List entries = loaded.getFilesSettings().getEntries();
        assertEquals(2, entries.size());
        DirEntry loadedDir = (DirEntry) entries.get(0);
        assertEquals("lib", loadedDir.getFile(false));
        assertEquals("700", loadedDir.getMode2());
        assertEquals("755", ((FileEntryBase) entries.get(1)).getMode());
        assertEquals(1, loaded.getLaunchersSection().getLaunchers().size());
        assertEquals("Start Demo", ((Launcher) loaded.getLaunchersSection().getLaunchers().get(0)).getMenuName(false));
    }

    @Test
    void vmParametersAndVolumeIdSurviveSaveAndLoad(@TempDir Path dir) throws Exception {
        InstallerProject project = new InstallerProject();
        project.getProjectInfoSection().setVmParameters("-Xmx512m -Dapp.mode=setup");
        project.getProjectInfoSection().setVolumeId("DEMO_SETUP");

        File file = dir.resolve("demo.install4j").toFile();
        project.saveToFile(file);

        InstallerProject loaded = InstallerProject.load(file.getPath());
        assertEquals("-Xmx512m -Dapp.mode=setup", loaded.getProjectInfoSection().getVmParameters(false));
        assertEquals("DEMO_SETUP", loaded.getProjectInfoSection().getVolumeId(false));
    }

    @Test
    void clonedDirectoryEntryHasItsOwnExcludeList() {
        InstallerProject project = new InstallerProject();
        DirEntry dirEntry = new DirEntry(project);
        dirEntry.getExcludeEntries().getEntries().add(new AbstractEntryList.LauncherEntry(project));
        DirEntry copy = (DirEntry) dirEntry.clone();
        copy.getExcludeEntries().getEntries().clear();
        assertEquals(1, dirEntry.getExcludeEntries().getEntries().size());
    }

    @Test
    void externalLauncherFileMovesWithTheProject() {
        InstallerProject project = new InstallerProject();
        Launcher launcher = new Launcher(project);
        launcher.setExternal(true);
        launcher.setExternalFile("bin/app.exe");
        launcher.relocate(new File("/work/c/new.install4j"), new File("/work/a/old.install4j"));
        assertEquals(new File("../a/bin/app.exe").getPath(), launcher.getExternalFile());
    }
}
