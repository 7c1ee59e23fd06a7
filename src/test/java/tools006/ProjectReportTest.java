package tools006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.InstallerProject;
import com.install4j.config2.Launcher;
import com.install4j.config2.MountPoint;
import com.install4j.gui.Install4JFrame;
import com.welneria.framework.html.HTMLExporter;
import com.welneria.framework.util.PlatformHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project report is written as HTML from the main window, with the project's values. */
class ProjectReportTest {

    @Test
    void reportHoldsTheProjectsValues(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Install4JApplication.initFromInstaller();
        // what Install4JApplication.initGUI does at the start of the GUI
        Install4JGUIHelper.initGUI();
        HTMLExporter.setImageResolver(Install4JApplication.getInstance());
        // the browser command of the preferences; the report is handed to it when written
        PlatformHandler.setBrowserStartCommand("true $URL");

        InstallerProject project = new InstallerProject();
        project.getProjectInfoSection().setApplicationName("Report & Demo");
        project.getProjectInfoSection().setVersion("4.5.6");
        MountPoint mountPoint = new MountPoint(project);
        project.getFilesSettings().addMountPoint(mountPoint);
        Launcher launcher = new Launcher(project);
        launcher.setName("demolauncher");
        project.getLaunchersSection().addLauncher(launcher);
        File projectFile = dir.resolve("demo.install4j").toFile();
        project.saveToFile(projectFile);
        InstallerProject loaded = InstallerProject.load(projectFile.getPath());

        Install4JFrame[] frame = new Install4JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new Install4JFrame(loaded));
        SwingUtilities.invokeLater(() -> frame[0].exportProjectToHTML());
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && chooser == null) {
                    chooser = find(window);
                }
            }
        }
        assertNotNull(chooser, "no file chooser for the report");
        assertEquals("demo.html", chooser.getSelectedFile().getName());
        File report = dir.resolve("report.html").toFile();
        JFileChooser shown = chooser;
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(report);
            shown.approveSelection();
        });
        String html = "";
        for (int i = 0; i < 200 && !html.endsWith("</html>\n"); i++) {
            Thread.sleep(100);
            html = report.exists() ? Files.readString(report.toPath()) : "";
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        PlatformHandler.setBrowserStartCommand(null);

        assertTrue(html.contains("report for project \"demo\""), html);
        assertTrue(html.contains("Report &amp; Demo"), html);
        assertTrue(html.contains("<td>4.5.6</td>"), html);
        assertTrue(html.contains("demolauncher"), html);
        assertTrue(new File(dir.toFile(), "install4j_images/report_48.png").isFile());
    }

    private static JFileChooser find(Component component) {
        if (component instanceof JFileChooser) {
            return (JFileChooser) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JFileChooser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void reportTextIsEscapedAndMayBreakAfterSeparators() {
        assertEquals("a&lt;b&gt;_<wbr />c&amp;d", HTMLExporter.escapeForHTML("a<b>_c&d"));
        assertEquals("lib/<wbr />x.<wbr />jar", HTMLExporter.escapeForHTML("lib/x.jar"));
    }
}
