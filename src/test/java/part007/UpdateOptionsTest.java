package part007;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.ViewContext;
import com.install4j.gui.views.installer.UpdateOptionsStepView;
import com.install4j.project.InstallerConfig;
import com.install4j.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateOptionsTest {

    @TempDir
    Path dir;

    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof Container && button((Container) child, text) != null) return button((Container) child, text);
        }
        return null;
    }

    private static JTextField field(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField && text.equals(((JTextField) child).getText())) return (JTextField) child;
            if (child instanceof Container && field((Container) child, text) != null) return field((Container) child, text);
        }
        return null;
    }

    @Test
    void stepViewShowsAndSavesTheInstallerType() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Project project = new Project(dir.resolve("test.install4j").toFile());
        project.getApplicationInfo().setApplicationId("1234-5678-9012-3456");
        InstallerConfig config = project.getInstallerConfig();
        config.setAddOnApplicationId("9999-0000-1111-2222");
        SwingUtilities.invokeAndWait(() -> {
            UpdateOptionsStepView view = new UpdateOptionsStepView(new ViewContext(new ProjectContext(project)));
            view.readSettings(true);
            assertTrue(button(view, "Regular installer").isSelected());
            JTextField addOnField = field(view, "9999-0000-1111-2222");
            assertFalse(addOnField.isEnabled());
            field(view, "1234-5678-9012-3456").setText(" 1111-2222-3333-4444 ");
            button(view, "Add-on installer").doClick();
            assertTrue(addOnField.isEnabled());
            assertTrue(view.validateSettings());
        });
        assertEquals(2, config.getInstallerType());
        assertEquals("1111-2222-3333-4444", project.getApplicationInfo().getApplicationId(false));
        assertTrue(project.isModified());
    }
}
