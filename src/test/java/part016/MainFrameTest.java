package part016;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import com.install4j.gui.views.BuildStep;
import com.install4j.gui.views.GeneralStep;
import com.install4j.gui.views.InstallerStep;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.common.items.ItemModel;
import com.install4j.gui.views.general.VersionPanel;
import com.install4j.gui.views.installer.UpdateOptionsStep;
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

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window MainFrame on a small project (created directly, behind the licence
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
            // hidden as closing hides it: the last window of the registry cancels its build, if any
            SwingUtilities.invokeAndWait(() -> {
                frame.setVisible(false);
                frame.dispose();
            });
        }
    }

    private static Action menuAction(Class<?> actionClass) {
        return menuAction(frame, actionClass);
    }

    private static Action menuAction(MainFrame window, Class<?> actionClass) {
        JMenuBar menuBar = window.getJMenuBar();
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
    private static void runUntilBuildEnds(Runnable action) throws Exception {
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

    /**
     * The first component of the given type (with the given text, for a button) in the container.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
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

        runUntilBuildEnds(() -> menuAction(BuildProjectAction.class).actionPerformed(new ActionEvent(frame, 0, null)));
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
        runUntilBuildEnds(() -> {
            frame.startBuild(BuildType.BUILD);
            menuAction(StopBuildAction.class).actionPerformed(new ActionEvent(frame, 0, null));
        });
        assertTrue(status().contains("Build canceled."), status().toString());
    }

    /**
     * In a window opened on a project file, a version typed in the General step survives a change
     * of step in the step tree and makes Save available, and a Windows archive made with New Media
     * File builds, named by the project's pattern, with its entries under its root folder (short
     * name and version); a build selection changed afterwards is saved.
     */
    @Test
    void editsInOpenedProjectAndNewArchive() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = new File(dir, "opened");
        File dist = new File(home, "files");
        dist.mkdirs();
        Files.writeString(new File(dist, "README.txt").toPath(), "Hello\n");
        File projectFile = new File(home, "hello.install4j");
        ProjectConfig project = ProjectConfig.load(null);
        project.getGeneralSettings().setShortName("hello");
        project.getGeneralSettings().setVersion("1.0");
        project.getDistributionRoots().add(dist);
        project.save(projectFile);

        SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProject(projectFile.getPath()));
        MainFrame opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof MainFrame && window.isShowing() && projectFile.equals(((MainFrame) window).getProject().getFile())) {
                    opened = (MainFrame) window;
                }
            }
        }
        assertNotNull(opened);
        MainFrame window = opened;
        try {
            SwingUtilities.invokeAndWait(() -> {
                VersionPanel version = (VersionPanel) window.getViews().getView(GeneralStep.class).getChildren().stream().filter(VersionPanel.class::isInstance).findFirst().get();
                window.getViews().getNavigator().select(version);
                find(version, JTextField.class, null).setText("2.5");
                JTree steps = window.getViews().getNavigator().getComponent();
                for (int row = 0; row < steps.getRowCount(); row++) {
                    if (steps.getPathForRow(row).getLastPathComponent().toString().equals("Media")) {
                        steps.setSelectionRow(row);
                    }
                }
            });
            assertTrue(menuAction(window, SaveAction.class).isEnabled());
            MediaStep media = window.getViews().getView(MediaStep.class);
            SwingUtilities.invokeLater(find(media, AbstractButton.class, "New Media File")::doClick);
            for (int i = 0; i < 50 && media.getItemModel().getSize() == 0; i++) {
                Thread.sleep(100);
                for (Window dialog : Window.getWindows()) {
                    if (dialog instanceof JDialog && dialog.isShowing() && "New Media File".equals(((JDialog) dialog).getTitle())) {
                        SwingUtilities.invokeAndWait(find((JDialog) dialog, AbstractButton.class, "OK")::doClick);
                    }
                }
            }
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("2.5", window.getProject().getGeneralSettings().getVersion(false));
            assertTrue(menuAction(window, SaveAction.class).isEnabled());

            new MediaBuilder2(window.getProject(), (message, verbose) -> { }, new BuildOptions(BuildType.BUILD, false, false, false, true, false, false), null, new HashMap<>()).build();
            try (ZipFile zip = new ZipFile(new File(home, "hello_windows_2.5.zip"))) {
                assertTrue(zip.stream().allMatch(entry -> entry.getName().startsWith("hello-2.5/")), zip.stream().map(e -> e.getName()).toList().toString());
                assertEquals("Hello\n", new String(zip.getInputStream(zip.getEntry("hello-2.5/README.txt")).readAllBytes()));
            }

            // a build selection changed in the Build step after a save makes Save available, which writes it
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(window.saveProjectTo(projectFile, false));
                find(window.getViews().getView(BuildStep.class), AbstractButton.class, "Build selected:").doClick();
            });
            assertTrue(menuAction(window, SaveAction.class).isEnabled());
            SwingUtilities.invokeAndWait(() -> menuAction(window, SaveAction.class).actionPerformed(new ActionEvent(window, 0, null)));
            assertFalse(ProjectConfig.load(projectFile.getPath()).getBuildSettings().isBuildAll());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.setVisible(false);
                window.dispose();
            });
        }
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
            runUntilBuildEnds(() -> frame.startBuild(BuildType.TEST_INSTALLER));
            assertNull(frame.getBuildThread());
            assertTrue(status().contains("Build failed."), status().toString());
            assertTrue(menuAction(BuildProjectAction.class).isEnabled());
        } finally {
            SwingUtilities.invokeAndWait(() -> media.add(unixArchive));
        }
    }

    /**
     * The question of Regenerate ID in the Installer step's Update Options, closed without an
     * answer (Escape or the close box), keeps the application ID.
     */
    @Test
    void regenerateIdClosedKeepsId() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String id = frame.getProject().getGeneralSettings().getApplicationId(false);
        UpdateOptionsStep updateOptions = (UpdateOptionsStep) frame.getViews().getView(InstallerStep.class).getChildren().stream().filter(UpdateOptionsStep.class::isInstance).findFirst().get();
        SwingUtilities.invokeLater(find(updateOptions, AbstractButton.class, "Regenerate ID")::doClick);
        boolean closed = false;
        for (int i = 0; i < 50 && !closed; i++) {
            Thread.sleep(100);
            for (Window dialog : Window.getWindows()) {
                if (dialog instanceof JDialog && dialog.isShowing() && "Regenerate application ID".equals(((JDialog) dialog).getTitle())) {
                    SwingUtilities.invokeAndWait(dialog::dispose);
                    closed = true;
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(closed);
        assertEquals(id, frame.getProject().getGeneralSettings().getApplicationId(false));
    }

    /**
     * Saved to a file in the project's folder, a stored absolute path becomes relative to that
     * folder, not to the one above it.
     */
    @Test
    void savedProjectPathsAreRelativeToItsFolder() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ProjectConfig project = ProjectConfig.load(null);
        project.getGeneralSettings().setMediaDir(new File(dir, "media").getPath());
        project.updateFileLocation(new File(dir, "moved.install4j"));
        assertEquals(new File(".", "media").getPath(), project.getGeneralSettings().getMediaDir());
    }
}
