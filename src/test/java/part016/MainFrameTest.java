package part016;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.LicenseDialog;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;
import com.install4j.gui.MainFrame;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.SaveAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.common.items.ItemModel;
import com.install4j.gui.views.media.MediaType;
import com.install4j.gui.views.platforms.UnixArchiveMedia;
import com.install4j.gui.views.platforms.WindowsArchiveMedia;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3 of 016: the main window MainFrame on a small project (created directly, behind the licence
 * check, whose key dialog is cancelled), its menu actions save the project, build its archive media
 * file (the Unix one needs the multi-platform licence) and stop a build; the saved file reopens with
 * the media files of the Media step.
 */
class MainFrameTest {
    @TempDir
    static File dir;

    private static MainFrame frame;

    @BeforeAll
    static void openWindow() throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File dist = new File(dir, "files");
        dist.mkdirs();
        Files.writeString(new File(dist, "README.txt").toPath(), "Hello\n");
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame(null, null, true);
            ProjectConfig project = frame.getProject();
            project.getDistributionRoots().add(dist);
            project.getGeneralSettings().setShortName("hello");
            project.getGeneralSettings().setVersion("1.0");
            project.getGeneralSettings().setJavaMinVersion("1.8");
            frame.setProject(project);
            frame.setVisible(true);
            // a Windows and a Unix archive added in the Media step, as its new button adds them
            for (MediaType type : new MediaType[] {new WindowsArchiveMedia(), new UnixArchiveMedia()}) {
                type.initSettings(project);
                MediaSettings settings = (MediaSettings) type.getSettings();
                settings.setId(String.valueOf(project.nextId()));
                settings.setDisplayName(type.getTypeName());
                settings.setMediaFilePattern(type instanceof WindowsArchiveMedia ? "hello_windows" : "hello_unix");
                settings.setRootDirectory("hello-1.0");
                frame.getViews().getView(MediaStep.class).getItemModel().add(settings);
            }
        });
    }

    @AfterAll
    static void closeWindow() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static Action menuAction(Class<?> actionClass) {
        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                if (item != null && actionClass.isInstance(item.getAction())) {
                    return item.getAction();
                }
            }
        }
        throw new AssertionError("no menu item for " + actionClass.getName());
    }

    /**
     * Runs the action on the event thread; the key dialog that a build shows without a key is
     * cancelled. Waits until the window has left its build state.
     */
    private static void run(Runnable action) throws Exception {
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof LicenseDialog && window.isShowing()) {
                    SwingUtilities.invokeLater(window::dispose);
                }
            }
            if (i > 5 && frame.getBuildThread() == null) {
                break;
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * The texts of the status bar's labels, among them its message.
     */
    private static List<String> status() {
        List<String> texts = new ArrayList<>();
        collectLabels(frame.getStatusBar(), texts);
        return texts;
    }

    private static void collectLabels(Component component, List<String> texts) {
        if (component instanceof JLabel) {
            texts.add(((JLabel) component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectLabels(child, texts);
            }
        }
    }

    @Test
    void menuActionsSaveBuildAndStop() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        File projectFile = new File(dir, "hello.install4j");
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.saveProjectTo(projectFile, false)));

        // Save writes the project to its file and clears the modified state
        SwingUtilities.invokeAndWait(() -> {
            frame.setModified(true);
            menuAction(SaveAction.class).actionPerformed(new ActionEvent(frame, 0, null));
            assertFalse(frame.isModified());
        });
        assertTrue(Files.readString(projectFile.toPath()).contains("hello"));

        run(() -> menuAction(BuildProjectAction.class).actionPerformed(new ActionEvent(frame, 0, null)));
        assertTrue(status().contains("Build completed."), status().toString());
        try (ZipFile zip = new ZipFile(new File(dir, "hello_windows.zip"))) {
            assertEquals("Hello\n", new String(zip.getInputStream(zip.getEntry("hello-1.0/README.txt")).readAllBytes()));
        }
        assertTrue(menuAction(BuildProjectAction.class).isEnabled());
        assertFalse(menuAction(StopBuildAction.class).isEnabled());

        // reopened: the file that the window saved lists both media files, gives new ids above
        // theirs and builds again
        ProjectConfig reopened = ProjectConfig.load(projectFile.getPath());
        assertEquals(List.of("Windows archive", "Unix/Linux archive"), reopened.getMediaConfigs().getAll().stream().map(m -> m.getDisplayName(false)).toList());
        assertEquals(3, reopened.nextId());
        new File(dir, "hello_windows.zip").delete();
        new MediaBuilder2(reopened, (message, verbose) -> { }, new BuildOptions(BuildType.BUILD, false, false, false, true, false, false), null, new HashMap<>()).build();
        assertTrue(new File(dir, "hello_windows.zip").isFile());

        // Stop right after the start cancels the build
        run(() -> {
            frame.startBuild(BuildType.BUILD);
            menuAction(StopBuildAction.class).actionPerformed(new ActionEvent(frame, 0, null));
        });
        assertTrue(status().contains("Build canceled."), status().toString());
    }

    /**
     * A test installer needs an installer media file for this platform; without one (the Unix
     * archive deleted in the Media step for the while) nothing is built and the window leaves its
     * build state.
     */
    @Test
    void testInstallerWithoutSuitableMediaFails() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ItemModel<BaseMediaSettings> media = frame.getViews().getView(MediaStep.class).getItemModel();
        BaseMediaSettings unixArchive = media.getElementAt(1);
        SwingUtilities.invokeAndWait(() -> media.remove(1));
        try {
            run(() -> frame.startBuild(BuildType.TEST_INSTALLER));
            assertNull(frame.getBuildThread());
            assertTrue(status().contains("Build failed."), status().toString());
            assertTrue(menuAction(BuildProjectAction.class).isEnabled());
        } finally {
            SwingUtilities.invokeAndWait(() -> media.add(unixArchive));
        }
    }
}
