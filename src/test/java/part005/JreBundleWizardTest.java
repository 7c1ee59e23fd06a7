package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Project > Create a JRE Bundle of 005's main window: with the fields of the "Select JRE" page
 * empty, no Next of the wizard passes the page's checks, so none shows the create page, which
 * starts the bundle writer; Next is at the same place on the welcome page and on that page.
 */
class JreBundleWizardTest {
    private MainWindow window;
    private JreBundleWizard wizard;
    private boolean created;

    private static void nextButtons(Container container, List<AbstractButton> found) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && component.isShowing() && "Next >".equals(((AbstractButton) component).getText())) {
                found.add((AbstractButton) component);
            }
            if (component instanceof Container) {
                nextButtons((Container) component, found);
            }
        }
    }

    /** Closes the message (a failed check's or the writer's) that the click brings up. */
    private static void closeMessage() throws Exception {
        boolean[] closed = new boolean[1];
        for (int i = 0; i < 50 && !closed[0]; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        w.dispose();
                        closed[0] = true;
                    }
                }
            });
        }
    }

    @Test
    void nextWithEmptyFieldsStartsNoWriter() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project project = Project.loadProject(null);
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(project));
        List<AbstractButton> next = new ArrayList<>();
        int[] nextX = new int[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                window.showStartupDialog();
                for (Window w : Window.getWindows()) {
                    if (w instanceof JreBundleWizard && w.isShowing()) {
                        wizard = (JreBundleWizard) w;
                    }
                }
                wizard.getCreatePage().addComponentListener(new ComponentAdapter() {
                    public void componentShown(ComponentEvent e) {
                        created = true;
                    }
                });
                nextButtons(wizard, next);
                nextX[0] = SwingUtilities.convertPoint(next.get(0), 0, 0, wizard).x;
                // from the welcome page to the empty fields
                next.get(0).doClick();
                next.clear();
                nextButtons(wizard, next);
            });
            // Next stays in place
            SwingUtilities.invokeAndWait(() -> assertEquals(nextX[0], SwingUtilities.convertPoint(next.get(0), 0, 0, wizard).x));
            for (AbstractButton button : next) {
                SwingUtilities.invokeLater(button::doClick);
                closeMessage();
            }
            SwingUtilities.invokeAndWait(() -> assertFalse(created));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                wizard.dispose();
                window.dispose();
            });
        }
    }
}
