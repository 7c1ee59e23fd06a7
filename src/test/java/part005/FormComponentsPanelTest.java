package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.Install4JApplication;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.installer.formcomponents.FormComponentsDialog;
import com.install4j.gui.views.installer.formcomponents.FormComponentsPanel;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;
import com.install4j.runtime.beans.formcomponents.SpacerComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * "Configure Form Components" of a screen in 005's main window, closed with Cancel, gives the
 * screen back its form components under the ids they had, which other components refer to.
 */
class FormComponentsPanelTest {
    private MainWindow window;
    private FormComponentsPanel panel;

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void cancelKeepsComponentIds() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        Project project = Project.loadProject("src/test/resources/part005/sample.install4j");
        ScreenConfig screen = (ScreenConfig) project.getInstallerSettings().getApplications().get(0).getScreens().get(0);
        List<FormComponentConfig> components = new ArrayList<>();
        components.add(new FormComponentConfig(project, new SpacerComponent()));
        screen.setFormComponents(components);
        String id = components.get(0).getId();
        SwingUtilities.invokeAndWait(() -> {
            window = Install4JApplication.getInstance().openMainWindow(project);
            ScreensAndActionsStep step = find(window.getViewContainer().findView(InstallerStepPanel.class), ScreensAndActionsStep.class, null);
            // the screen selected in the tree, as when its Form Components tab is shown
            step.selectConfig(screen);
            panel = new FormComponentsPanel(step);
            panel.setForm(screen);
        });
        try {
            AbstractButton configure = find(panel, AbstractButton.class, "Configure Form Components");
            SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(configure, ActionEvent.ACTION_PERFORMED, null)));
            boolean[] cancelled = new boolean[1];
            while (!cancelled[0]) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof FormComponentsDialog && w.isShowing()) {
                            find(w, AbstractButton.class, "Cancel").doClick();
                            cancelled[0] = true;
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> assertEquals(id, screen.getFormComponents().get(0).getId()));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
