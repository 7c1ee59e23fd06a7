package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.media.MediaFile;
import com.install4j.media.WindowsInstallerMedia;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Media step of 005's main window: New Media file opens the media file wizard on the type page,
 * whose Next asks for a type; Windows and Next list and show the Windows pages, an empty
 * installation directory is refused, and the last page's OK adds the media file, which Save writes.
 * Edit of the sample's Windows media file shows its installation directory; Cancel after a change
 * asks to discard it and keeps the stored file, OK stores the change.
 */
class MediaFileWizardTest {
    @TempDir
    File dir;

    private MainWindow window;

    private static MediaFileWizard wizard() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MediaFileWizard && w.isShowing()) {
                    return (MediaFileWizard) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no media file wizard");
    }

    /** Clicks the button; a modal dialog that it opens stays open. */
    private static void click(Window window, String text) throws Exception {
        SwingUtilities.invokeLater(() -> FileEntryWizardTest.find(window, AbstractButton.class, text).doClick());
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The message of the option dialog that is open, closed with the button. */
    private static String answer(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? FileEntryWizardTest.find(w, JOptionPane.class, null) : null;
                if (pane != null) {
                    click(w, button);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no question");
    }

    private static JTextField field(Window window) throws Exception {
        JTextField[] field = new JTextField[1];
        SwingUtilities.invokeAndWait(() -> field[0] = FileEntryWizardTest.find(window, JTextField.class, null));
        return field[0];
    }

    private static void finish(MediaFileWizard wizard) throws Exception {
        while (FileEntryWizardTest.find(wizard, AbstractButton.class, "OK") == null) {
            click(wizard, "Next >");
        }
        click(wizard, "OK");
    }

    @Test
    void newAndEditedMediaFilesAreStored() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File file = new File(dir, "sample.install4j");
        Files.copy(Paths.get("src/test/resources/part005/sample.install4j"), file.toPath());
        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        List<MediaFile> mediaFiles = opened.getMediaSetList().getMediaSets();
        MediaStepPanel media = window.getViewContainer().findView(MediaStepPanel.class);
        try {
            SwingUtilities.invokeLater(() -> media.getModel().appendItem());
            MediaFileWizard wizard = wizard();
            click(wizard, "Next >");
            assertEquals("Please choose an installer type.", answer("OK"));
            SwingUtilities.invokeAndWait(() -> {
                JComboBox<?> types = FileEntryWizardTest.find(wizard, JComboBox.class, null);
                for (int i = 0; i < types.getItemCount(); i++) {
                    if ("Windows".equals(String.valueOf(types.getItemAt(i)))) {
                        types.setSelectedIndex(i);
                    }
                }
            });
            click(wizard, "Next >");
            field(wizard).setText("");
            click(wizard, "Next >");
            assertEquals("Please enter installation directory.", answer("OK"));
            field(wizard).setText("myapp");
            finish(wizard);
            SwingUtilities.invokeAndWait(() -> window.saveProject(true));
            List<MediaFile> saved = Project.loadProject(file.getPath()).getMediaSetList().getMediaSets();
            assertEquals(10, saved.size());
            assertTrue(saved.get(saved.size() - 1) instanceof WindowsInstallerMedia);
            assertEquals("myapp", saved.get(saved.size() - 1).getInstallDir(false));

            SwingUtilities.invokeLater(() -> media.getModel().editItemAt(1));
            click(wizard(), "Next >");
            assertEquals("sample", field(wizard).getText());
            field(wizard).setText("changed");
            click(wizard, "Next >");
            click(wizard, "Cancel");
            assertEquals("Discard all changes to this media file?", answer("Yes"));
            assertEquals("sample", mediaFiles.get(0).getInstallDir(false));

            SwingUtilities.invokeLater(() -> media.getModel().editItemAt(1));
            click(wizard(), "Next >");
            field(wizard).setText("changed");
            finish(wizard);
            assertEquals("changed", mediaFiles.get(0).getInstallDir(false));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MediaFileWizard) {
                        w.setVisible(false);
                    }
                }
                window.dispose();
            });
        }
    }
}
