package part005;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.MountPoint;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.definitiontree.DefinitionCellEditor;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FileSetsTreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files step of 005's main window: "Add Files and Directories" opens the entry wizard; a directory
 * chosen there and Finish put the entry into the distribution tree, a folder made and named in the
 * tree (Enter ends the name) joins it, and Save writes both, the directory relative to the project
 * file (the template makes all paths relative).
 */
class FileEntryWizardTest {
    @TempDir
    File dir;

    private MainWindow window;
    private DistributionEntryEditor editor;

    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && component.isShowing() && (text == null || text.equals(((AbstractButton) component).getText()))) {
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
    void directoryEntryIsAddedAndSaved() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File content = new File(dir, "content");
        assertTrue(new File(content, "lib").mkdirs());
        File file = new File(dir, "hello.install4j");
        Project.loadProject(null).save(file);

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            SwingUtilities.invokeAndWait(() -> {
                FileSetsTreeView tree = window.getViewContainer().findView(FilesStepPanel.class).getFileList();
                // the installation directory node
                tree.getTree().setSelectionRow(1);
                tree.getAddAction().actionPerformed(null);
                for (Window w : Window.getWindows()) {
                    if (w instanceof DistributionEntryEditor && w.isShowing()) {
                        editor = (DistributionEntryEditor) w;
                    }
                }
                find(editor, AbstractButton.class, "Next >").doClick();
                find(editor, JTextField.class, null).setText(content.getPath());
                while (find(editor, AbstractButton.class, "Finish") == null) {
                    find(editor, AbstractButton.class, "Next >").doClick();
                }
                find(editor, AbstractButton.class, "Finish").doClick();
                // New Folder under the installation directory, named in the tree and ended by Enter
                tree.getTree().setSelectionRow(1);
                tree.getCopyAction().actionPerformed(null);
                ((DefinitionCellEditor) tree.getTree().getCellEditor()).getTextField().setText("docs");
                ((DefinitionCellEditor) tree.getTree().getCellEditor()).getTextField().postActionEvent();
                assertFalse(tree.getTree().isEditing());
                window.saveProject(true);
            });
            Project saved = Project.loadProject(file.getPath());
            boolean entrySaved = false;
            for (AbstractFileEntry entry : saved.getResourceList().getEntries()) {
                entrySaved |= entry instanceof DirectoryEntry && "content".equals(entry.getFile(false));
            }
            assertTrue(entrySaved);
            boolean folderSaved = false;
            for (MountPoint mountPoint : saved.getResourceList().getMountPoints()) {
                folderSaved |= "docs".equals(mountPoint.getLocation(false));
            }
            assertTrue(folderSaved);
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
