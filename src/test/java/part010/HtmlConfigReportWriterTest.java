package part010;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.config.ConfigDocument;
import com.install4j.config.HtmlConfigReportWriter;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.ProjectEditor;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.screens.FormScreen;

import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** 010's HTML project report, written for an installer application of a project config made here. */
class HtmlConfigReportWriterTest {

    private static String report(ApplicationConfig application, boolean showIds) {
        ProjectEditor editor = new ProjectEditor() {
            public Window getWindow() {
                return null;
            }

            public boolean isShowIds() {
                return showIds;
            }
        };
        StringWriter out = new StringWriter();
        new HtmlConfigReportWriter(editor).writeApplication(new PrintWriter(out), application);
        return out.toString();
    }

    @Test
    void writesScreensActionsAndChangedPropertiesOnly() {
        ConfigDocument document = new ConfigDocument();
        ApplicationConfig application = new ApplicationConfig(document, "installer", new InstallerApplication());
        application.setExecutableName("setup");
        application.getPredefinedVariables().define("sys.mode", "quiet");
        ScreenConfig screen = new ScreenConfig(document, new FormScreen());
        ((FormScreen)screen.getOrInstantiateBean()).setTitle("Welcome");
        screen.setFinishScreen(true);
        screen.setPostActivationScript("done();");
        ActionConfig action = new ActionConfig(document, new FixCrLfAction());
        action.setRollbackBarrier(true);
        screen.getActionConfigs().add(action);
        GroupConfig group = new GroupConfig(document, ConfigType.SCREEN);
        group.setName("Optional screens");
        ScreenConfig disabled = new ScreenConfig(document, new FormScreen());
        ((FormScreen)disabled.getOrInstantiateBean()).setTitle("Hidden one");
        disabled.setEnabled(false);
        group.getBeanConfigs().add(disabled);
        LinkConfig link = new LinkConfig(document, ConfigType.SCREEN);
        link.setLinkedId(screen.getId());
        LinkConfig broken = new LinkConfig(document, ConfigType.SCREEN);
        broken.setLinkedId("nowhere");
        application.getScreenConfigs().add(screen);
        application.getScreenConfigs().add(group);
        application.getScreenConfigs().add(link);
        application.getScreenConfigs().add(broken);
        document.getInstallerGuiConfig().getApplications().add(application);

        String html = report(application, false);

        assertTrue(html.contains("<title>setup</title>"), html);
        assertTrue(html.contains("sys.mode:</nobr></td><td valign=\"top\">quiet"), html);
        assertTrue(html.contains("<nobr>title</nobr>:</td><td valign=\"top\">Welcome"), html);
        assertTrue(html.contains("<nobr>Quit after screen</nobr>:</td><td valign=\"top\">Yes"), html);
        assertTrue(html.contains("<nobr>Post-activation script</nobr>:</td><td valign=\"top\"><pre>done();</pre>"), html);
        assertTrue(html.contains("<b>Actions:</b>") && html.contains("<b>FixCrLfAction</b>"), html);
        assertTrue(html.contains("<nobr>Rollback barrier</nobr>:</td><td valign=\"top\">Yes"), html);
        // unchanged values and disabled items stay out
        assertFalse(html.contains("Condition expression"), html);
        assertFalse(html.contains("Hidden one"), html);
        assertTrue(html.contains("<b>Optional screens</b>"), html);
        assertTrue(html.contains("Link to FormScreen"), html);
        assertTrue(html.contains("Broken link"), html);
        assertFalse(html.contains("[ID "), html);

        assertTrue(report(application, true).contains("[ID " + screen.getId() + "]"));
    }

    @Test
    void arrayPropertiesAreComparedAndPrintedByTheirElements() {
        ConfigDocument document = new ConfigDocument();
        InstallerApplication installer = new InstallerApplication();
        ApplicationConfig application = new ApplicationConfig(document, "installer", installer);
        String html = report(application, false);
        assertFalse(html.contains("rguments"), html);

        installer.setArguments(new String[] {"-q", "-c"});
        html = report(application, false);
        assertTrue(html.contains("rguments</nobr>:</td><td valign=\"top\">[-q, -c]"), html);
    }

    @Test
    void unwrittenFileSetRowOpensNoTable() {
        ConfigDocument document = new ConfigDocument();
        document.getFileSets().addFileSet("fs", "");
        ApplicationConfig application = new ApplicationConfig(document, "installer", new InstallerApplication());
        application.setFileSetId("fs");
        String html = report(application, false);
        assertEquals(html.split("<table", -1).length, html.split("</table>", -1).length, html);
    }
}
