package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.SaveProjectAction;
import com.install4j.gui.views.GeneralStepPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 4.x main window MainWindow opens on a project (opened directly, behind the
 * licence check); the application name edited in its General step is written by Save and shows
 * again when the project is opened anew.
 */
class MainWindowTest {
    @TempDir
    File dir;

    private MainWindow window;

    /**
     * The text field of the General step's application info that shows the given text.
     */
    private static JTextField field(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField && text.equals(((JTextField) component).getText())) {
                return (JTextField) component;
            }
            if (component instanceof Container) {
                JTextField found = field((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JTextField nameField(String name) {
        return field(window.getViewContainer().findView(GeneralStepPanel.class).getIdentityPanel(), name);
    }

    private void save() {
        JMenuBar menuBar = window.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && menu.getItem(j).getAction() instanceof SaveProjectAction) {
                    menu.getItem(j).getAction().actionPerformed(new ActionEvent(window, 0, null));
                    return;
                }
            }
        }
        throw new AssertionError("no Save menu item");
    }

    @Test
    void editedNameIsSavedAndReadBack() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File file = new File(dir, "hello.install4j");
        Project project = Project.loadProject(null);
        project.getApplicationInfo().setFullName("Hello");
        project.getApplicationInfo().setShortName("hello");
        project.getApplicationInfo().setVersion("1.0");
        project.save(file);
        String lastId = Files.readString(file.toPath()).replaceAll("(?s).*?(lastId=\"\\d+\").*", "$1");

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            SwingUtilities.invokeAndWait(() -> {
                nameField("Hello").setText("Hello World");
                save();
            });
            assertEquals("Hello World", Project.loadProject(file.getPath()).getApplicationInfo().getFullName(false));
            // loading hands out no ids: the count saved is the count read
            assertEquals(lastId, Files.readString(file.toPath()).replaceAll("(?s).*?(lastId=\"\\d+\").*", "$1"));

            SwingUtilities.invokeAndWait(() -> {
                nameField("Hello World").setText("changed, not saved");
                window.openProject(file.getPath());
            });
            SwingUtilities.invokeAndWait(() -> assertEquals("Hello World", window.getProject().getApplicationInfo().getFullName(false)));
            SwingUtilities.invokeAndWait(() -> assertEquals("Hello World", nameField("Hello World").getText()));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
