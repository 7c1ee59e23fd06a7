package part005;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.GenerateReportAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report action of the 4.x main window (opened behind the licence check) writes the HTML
 * report of the sample project to the file chosen in its save dialog, and its sections hold the
 * project's values.
 */
class ProjectReportTest {
    @TempDir
    File dir;

    private MainWindow window;

    private static JFileChooser chooser(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JFileChooser) {
                return (JFileChooser) component;
            }
            if (component instanceof Container) {
                JFileChooser found = chooser((Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void reportSectionsHoldTheProjectsValues() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project opened = Project.loadProject("src/test/resources/part005/sample.install4j");
        opened.getMediaSetList().getMediaSetById("21").getExcludedLaunchers().add("19");
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        File report = new File(dir, "report.html");
        try {
            SwingUtilities.invokeLater(() -> window.getAction(GenerateReportAction.class).actionPerformed(new ActionEvent(window, 0, null)));
            JFileChooser[] found = new JFileChooser[1];
            for (int i = 0; i < 100 && found[0] == null; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            found[0] = chooser(((JDialog) w).getContentPane());
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                found[0].setSelectedFile(report);
                found[0].approveSelection();
            });
            SwingUtilities.invokeAndWait(() -> { });
            String html = Files.readString(report.toPath());
            assertTrue(html.contains("Sample Application"), "general settings");
            assertTrue(html.contains("Content of files"), "distribution tree");
            assertTrue(html.contains("sampletool") && html.contains("sample.Tool"), "second launcher");
            assertTrue(html.contains("!Util.isMacOS() &amp;&amp; context.getInstallationDirectory() != null"), "condition script of an action");
            assertTrue(html.contains("<li>Sample Tool</li>"), "excluded launcher of the Windows archive");
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
