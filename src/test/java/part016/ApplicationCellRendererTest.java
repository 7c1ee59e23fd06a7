package part016;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.model.ActionConfig;
import com.install4j.config.model.ScreenConfig;
import com.install4j.gui.views.installer.applications.ApplicationCellRenderer;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;
import com.jidesoft.swing.StyledLabel;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/**
 * The row of an installer application in the screens tree counts its screens.
 */
class ApplicationCellRendererTest {

    @Test
    void applicationRowCountsScreensNotActions() {
        // an application with two screens, the first of them with three actions
        ScreenTreeItem root = new ScreenTreeItem(new ApplicationEntry(null));
        ApplicationEntry application = new ApplicationEntry(null);
        application.setBeanClassName("Installer");
        ScreenTreeItem applicationRow = new ScreenTreeItem(application);
        root.addChild(applicationRow);
        for (int s = 0; s < 2; s++) {
            ScreenTreeItem screenRow = new ScreenTreeItem(new ScreenConfig(null));
            applicationRow.addChild(screenRow);
            if (s == 0) {
                for (int i = 0; i < 3; i++) {
                    screenRow.addChild(new ScreenTreeItem(new ActionConfig(null)));
                }
            }
        }

        ApplicationCellRenderer renderer = new ApplicationCellRenderer(false, null);
        StyledLabel label = (StyledLabel) renderer.getTreeCellRendererComponent(new JTree(), applicationRow, false, false, false, 1, false);

        assertEquals("Installer (2 screens)", label.getText());
    }
}
