package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.config.ConfigDocument;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.ProjectEditor;
import com.install4j.gui.views.InstallerView;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.screens.ScreenTreePanel;
import com.install4j.gui.views.installer.screens.ScreensAndActionsStep;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.screens.FormScreen;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 010's screens-and-actions step, opened in the installer view on a project file made here. */
class ScreensAndActionsStepTest {

    @Test
    void opensOnAProjectAndWritesTheTreeBack(@TempDir Path dir) throws Exception {
        ConfigDocument made = new ConfigDocument();
        ApplicationConfig installer = new ApplicationConfig(made, "installer", new InstallerApplication());
        ScreenConfig welcome = new ScreenConfig(made, new FormScreen());
        ScreenConfig install = new ScreenConfig(made, new FormScreen());
        install.getActionConfigs().add(new ActionConfig(made, new FixCrLfAction()));
        GroupConfig group = new GroupConfig(made, ConfigType.SCREEN);
        group.getBeanConfigs().add(new ScreenConfig(made, new FormScreen()));
        installer.getScreenConfigs().add(welcome);
        installer.getScreenConfigs().add(install);
        installer.getScreenConfigs().add(group);
        made.getInstallerGuiConfig().getApplications().add(installer);
        File file = dir.resolve("project.xml").toFile();
        made.write(file);

        ConfigDocument document = ConfigDocument.read(file);
        InstallerView view = new InstallerView(new ProjectEditor() {
            public Window getWindow() {
                return null;
            }

            public boolean isShowIds() {
                return false;
            }
        }, document);
        ScreensAndActionsStep step = view.getScreensAndActionsStep();

        List<ConfigRow> rows = step.getTreePanel().getRows();
        assertEquals(1, rows.size());
        ConfigRow application = rows.get(0);
        // startup sequence first, then the screens and the group, each with its children
        assertEquals(4, application.getChildrenCount());
        ConfigRow startup = (ConfigRow)application.getChildAt(0);
        assertTrue(startup.isFixed());
        ConfigRow installRow = (ConfigRow)application.getChildAt(2);
        assertEquals(install.getId(), installRow.getConfig().getId());
        assertEquals(1, installRow.getChildrenCount());
        assertEquals(1, ((ConfigRow)application.getChildAt(3)).getChildrenCount());

        step.showConfig(installRow.getConfig());
        assertEquals("Quit after screen", step.getScreenEditor().getPropertyLabel("__install4j$finishScreen"));
        assertTrue(step.isStepValid());

        // moving the install screen first is written back; the startup row stays out of the screens
        application.removeChild(installRow);
        application.addChild(1, installRow);
        step.apply();
        ApplicationConfig written = document.getInstallerGuiConfig().getApplications().get(0);
        assertEquals(3, written.getScreenConfigs().size());
        assertSame(installRow.getConfig(), written.getScreenConfigs().get(0));
        assertEquals(1, ((ScreenConfig)written.getScreenConfigs().get(0)).getActionConfigs().size());
    }

    @Test
    void addsALinkThatResolvesAndIsWrittenBack() {
        ConfigDocument document = new ConfigDocument();
        ApplicationConfig installer = new ApplicationConfig(document, "installer", new InstallerApplication());
        ScreenConfig welcome = new ScreenConfig(document, new FormScreen());
        ScreenConfig install = new ScreenConfig(document, new FormScreen());
        installer.getScreenConfigs().add(welcome);
        installer.getScreenConfigs().add(install);
        document.getInstallerGuiConfig().getApplications().add(installer);
        InstallerView view = new InstallerView(null, document);
        ScreensAndActionsStep step = view.getScreensAndActionsStep();
        ConfigRow application = step.getTreePanel().getRows().get(0);

        // a link to the welcome screen after the install screen
        step.getTreePanel().selectRow((ConfigRow)application.getChildAt(2));
        ConfigRow linkRow = ((ScreenTreePanel)step.getTreePanel()).addLink(welcome, null);
        assertSame(welcome, ((LinkConfig)linkRow.getConfig()).getLinkedConfig());
        assertSame(application, linkRow.getParent());

        step.apply();
        List<?> screens = document.getInstallerGuiConfig().getApplications().get(0).getScreenConfigs();
        assertEquals(3, screens.size());
        assertSame(linkRow.getConfig(), screens.get(2));
    }
}
