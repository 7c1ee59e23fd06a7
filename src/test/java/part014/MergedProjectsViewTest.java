package part014;

import com.install4j.Install4JApplication;
import com.install4j.config.InstallerProject;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.settings.MergedProjects;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.settings.MergedProjectsView;
import com.install4j.gui.views.settings.mergedprojects.MergedProjectsPanel;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class MergedProjectsViewTest {

    @Test
    void viewEditsTheMergedProjectsOfTheProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        SwingUtilities.invokeAndWait(() -> {
            InstallerProject project = new InstallerProject();
            project.setFile(new File("hello.install4j"));
            MergedProjects merged = project.getGeneralSettings().getMergedProjects();
            merged.getProjects().add(new MergedProject(null, "a.install4j"));
            merged.getProjects().add(new MergedProject(null, "b.install4j"));
            Install4JFrame frame = new Install4JFrame(project);
            try {
                MergedProjectsView view = new MergedProjectsView(frame);
                view.activate(true);
                JList<?> list = (JList<?>)find(view, MergedProjectsPanel.LIST_NAME);
                assertEquals(2, list.getModel().getSize());

                list.setSelectedIndex(0);
                ((AbstractButton)find(view, MergedProjectsPanel.REMOVE_BUTTON_NAME)).doClick();
                assertEquals(1, merged.getProjects().size());
                assertEquals("b.install4j", merged.getProjects().get(0).getName(false));
                assertTrue(frame.isConfigModified());
            } finally {
                frame.dispose();
            }
        });
    }

    private static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container)c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
