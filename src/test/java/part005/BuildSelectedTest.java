package part005;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.BuildProjectAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sample project without a JRE search sequence entry and with one media file selected for the
 * build: an entry added in the General step's search sequence lets the build start, and the build
 * writes only the selected media file.
 */
class BuildSelectedTest {
    @TempDir
    Path dir;

    private static <T extends Component> T find(Container container, Class<T> type, String toolTip) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (toolTip == null || toolTip.equals(((JComponent) component).getToolTipText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, toolTip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void addedSearchEntryAndSelectedMediaFileBuild() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Path source = Path.of("src/test/resources/part005");
        for (String name : new String[]{"files/README.txt", "files/doc/license.txt", "files/lib/sample.jar"}) {
            Files.createDirectories(dir.resolve(name).getParent());
            Files.copy(source.resolve(name), dir.resolve(name));
        }
        Files.writeString(dir.resolve("sample.install4j"), Files.readString(source.resolve("sample.install4j"))
                .replaceAll("(?s)<searchSequence>.*</searchSequence>", "<searchSequence />")
                .replace("<buildIds buildAll=\"true\" />", "<buildIds buildAll=\"false\"><mediaSet refId=\"21\" /></buildIds>"));

        MainWindow[] window = new MainWindow[1];
        Project project = Project.loadProject(dir.resolve("sample.install4j").toString());
        SwingUtilities.invokeAndWait(() -> window[0] = Install4JApplication.getInstance().openMainWindow(project));
        try {
            SwingUtilities.invokeLater(() -> find(window[0], AbstractButton.class, "Add search sequence entry").doClick());
            JOptionPane[] pane = new JOptionPane[1];
            for (int i = 0; i < 100 && pane[0] == null; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && find(w, JOptionPane.class, null) != null) {
                            pane[0] = find(w, JOptionPane.class, null);
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                pane[0].setInputValue("jre");
                pane[0].setValue(JOptionPane.OK_OPTION);
            });

            BuildProjectAction action = window[0].getAction(BuildProjectAction.class);
            SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(window[0], 0, null)));
            boolean[] done = new boolean[1];
            for (int i = 0; i < 600 && !done[0]; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> done[0] = action.isEnabled());
            }
        } finally {
            SwingUtilities.invokeAndWait(window[0]::dispose);
        }
        assertTrue(Files.exists(dir.resolve("sample_windows_archive.zip")));
        assertFalse(Files.exists(dir.resolve("sample_windows.exe")));
    }
}
