package part007;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.install4j.config.compiler.VariableConfig;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.ViewContext;
import com.install4j.gui.views.general.variables.VariableChoice;
import com.install4j.gui.views.general.variables.VariableColumn;
import com.install4j.gui.views.general.variables.VariableEditDialog;
import com.install4j.gui.views.general.variables.VariableSelectionDialog;
import com.install4j.gui.views.installer.CustomCodeStepView;
import com.install4j.project.Project;
import com.ui.widgets.DialogWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VariablesTest {

    @TempDir
    Path dir;
    private Project project;
    private ProjectContext context;

    @BeforeEach
    void project() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        project = new Project(dir.resolve("test.install4j").toFile());
        VariableConfig variable = new VariableConfig(project);
        variable.setName("appDir");
        variable.setValue("/opt/app");
        project.getCompilerConfig().getVariables().add(variable);
        Files.write(dir.resolve("messages.properties"), "welcome=Hello\n".getBytes("ISO-8859-1"));
        project.getTranslations().setCustomLocalizationFile("messages.properties");
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container && find((Container) child, type) != null) return find((Container) child, type);
        }
        return null;
    }

    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof Container && button((Container) child, text) != null) return button((Container) child, text);
        }
        return null;
    }

    @Test
    void selectionDialogListsTheProjectsVariablesAndInsertsTheChosenOne() throws Exception {
        List<String> listed = new ArrayList<>();
        AtomicReference<String> inserted = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            context = new ProjectContext(project);
            VariableSelectionDialog dialog = new VariableSelectionDialog(context, new DialogWindow());
            dialog.setShowInstallerRuntime(true);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    JList<?> list = find(dialog.getContentPane(), JList.class);
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        listed.add(((VariableChoice) list.getModel().getElementAt(i)).getInsertText());
                    }
                    list.setSelectedIndex(listed.indexOf("${compiler:appDir}"));
                    dialog.getRootPane().getDefaultButton().doClick();
                }
            });
            dialog.setVisible(true);
            if (!dialog.isCanceled()) inserted.set(dialog.getSelectedValue().getInsertText());
        });
        assertTrue(listed.contains("${installer:sys.installationDir}"));
        assertFalse(listed.contains("${launcher:sys.launcherDirectory}"));
        assertTrue(listed.contains("${compiler:sys.version}"));
        assertTrue(listed.contains("${i18n:welcome}"));
        assertEquals("${compiler:appDir}", inserted.get());
    }

    @Test
    void editDialogSavesOnOkAndRestoresOnCancel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            context = new ProjectContext(project);
            new CustomCodeStepView(new ViewContext(context));
            VariableEditDialog dialog = new VariableEditDialog(context, new DialogWindow());
            dialog.addWindowListener(new WindowAdapter() {
                int opened;

                public void windowOpened(WindowEvent e) {
                    edit(dialog, ++opened == 1 ? "Cancel" : "OK");
                }
            });
            dialog.setVisible(true);
            assertTrue(dialog.isCanceled());
            assertEquals(1, project.getCompilerConfig().getVariables().size());
            dialog.dispose();
            VariableEditDialog second = new VariableEditDialog(context, new DialogWindow());
            second.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    edit(second, "OK");
                }
            });
            second.setVisible(true);
        });
        List<VariableConfig> variables = project.getCompilerConfig().getVariables();
        assertEquals(2, variables.size());
        assertEquals("newVariable", variables.get(1).getName());
        assertEquals("/usr", variables.get(0).getValue());
        assertTrue(project.isModified());
        assertTrue(context.getViewManager().getView(CustomCodeStepView.class).getSettings().isRefreshNeeded());
    }

    @Test
    void nameTypedWithSpacesIsStoredTrimmed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            context = new ProjectContext(project);
            new CustomCodeStepView(new ViewContext(context));
            VariableEditDialog dialog = new VariableEditDialog(context, new DialogWindow());
            dialog.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    find(dialog.getContentPane(), JTable.class).setValueAt(" homeDir ", 0, VariableColumn.VARIABLE_NAME.ordinal());
                    button(dialog.getContentPane(), "OK").doClick();
                }
            });
            dialog.setVisible(true);
        });
        assertEquals("homeDir", project.getCompilerConfig().getVariables().get(0).getName());
    }

    // adds a row, sets the first value and closes with the given button
    private static void edit(VariableEditDialog dialog, String closeButton) {
        button(dialog.getContentPane(), "Add").doClick();
        JTable table = find(dialog.getContentPane(), JTable.class);
        table.setValueAt("/usr", 0, VariableColumn.VARIABLE_VALUE.ordinal());
        button(dialog.getContentPane(), closeButton).doClick();
    }
}
