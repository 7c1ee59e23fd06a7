package part005;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.common.swing.components.tree.SelectableTree;
import com.common.swing.components.tree.SelectableTreeNode;
import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.MountPoint;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.definitiontree.DefinitionCellEditor;
import com.install4j.gui.views.filedefinition.EntryTypeStep;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FileSetsTreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files step of 005's main window: "Add Files and Directories" opens the entry wizard; a directory
 * chosen there and Finish put the entry into the distribution tree, a folder made and named in the
 * tree (Enter ends the name) joins it, and Save writes both, the directory relative to the project
 * file (the template makes all paths relative). Edit of the sample's directory entry opens on the
 * page after the type page, and a file checked on the excluded files page is saved in the entry's
 * excludes. Delete of the sample's directory entry, answered Yes, takes it out of what Save writes.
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

    @Test
    void excludedFileOfEditedEntryIsSaved() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        assertTrue(new File(dir, "files").mkdirs());
        Files.writeString(new File(dir, "files/a.txt").toPath(), "a");
        Files.writeString(new File(dir, "files/b.txt").toPath(), "b");
        File file = new File(dir, "sample.install4j");
        Files.copy(Paths.get("src/test/resources/part005/sample.install4j"), file.toPath());

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            SwingUtilities.invokeAndWait(() -> {
                FileSetsTreeView tree = window.getViewContainer().findView(FilesStepPanel.class).getFileList();
                // the sample's directory entry under the installation directory
                tree.getTree().expandRow(1);
                tree.getTree().setSelectionRow(2);
                tree.getEditAction().actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));
                for (Window w : Window.getWindows()) {
                    if (w instanceof DistributionEntryEditor && w.isShowing()) {
                        editor = (DistributionEntryEditor) w;
                    }
                }
                // Edit opens on the page after the type page
                assertNull(find(editor, EntryTypeStep.class, null));
                while (find(editor, SelectableTree.class, null) == null) {
                    find(editor, AbstractButton.class, "Next >").doClick();
                }
            });
            TreePath[] excluded = new TreePath[1];
            while (excluded[0] == null) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    SelectableTree tree = find(editor, SelectableTree.class, null);
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        Object node = tree.getPathForRow(row).getLastPathComponent();
                        if (node instanceof SelectableTreeNode && "b.txt".equals(((SelectableTreeNode) node).getDisplayName())) {
                            excluded[0] = tree.getPathForRow(row);
                        }
                    }
                });
            }
            SwingUtilities.invokeAndWait(() -> {
                // a click on the check box of b.txt
                SelectableTree tree = find(editor, SelectableTree.class, null);
                Rectangle bounds = tree.getPathBounds(excluded[0]);
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, bounds.x + 4, bounds.y + bounds.height / 2, 1, false, MouseEvent.BUTTON1));
                while (find(editor, AbstractButton.class, "Finish") == null) {
                    find(editor, AbstractButton.class, "Next >").doClick();
                }
                find(editor, AbstractButton.class, "Finish").doClick();
                window.saveProject(true);
            });
            DirectoryEntry entry = (DirectoryEntry) Project.loadProject(file.getPath()).getResourceList().getEntries().get(0);
            assertEquals(1, entry.getExcludeFilter().getEntries().size());
            assertEquals("b.txt", entry.getExcludeFilter().getEntries().get(0).getPath(false));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void cancelledEditIsNotAccepted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        assertTrue(new File(dir, "files").mkdirs());
        File file = new File(dir, "sample.install4j");
        Files.copy(Paths.get("src/test/resources/part005/sample.install4j"), file.toPath());

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            SwingUtilities.invokeAndWait(() -> {
                FileSetsTreeView tree = window.getViewContainer().findView(FilesStepPanel.class).getFileList();
                tree.getTree().expandRow(1);
                tree.getTree().setSelectionRow(2);
                tree.getEditAction().actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));
                for (Window w : Window.getWindows()) {
                    if (w instanceof DistributionEntryEditor && w.isShowing()) {
                        editor = (DistributionEntryEditor) w;
                    }
                }
                find(editor, AbstractButton.class, "Cancel").doClick();
                assertFalse(editor.isAccepted());
                // the same entry again, ended by Finish
                tree.getEditAction().actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));
                while (find(editor, AbstractButton.class, "Finish") == null) {
                    find(editor, AbstractButton.class, "Next >").doClick();
                }
                find(editor, AbstractButton.class, "Finish").doClick();
                assertTrue(editor.isAccepted());
            });
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    void deletedEntryIsNotSaved() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        Install4JApplication.initFromInstaller();
        File file = new File(dir, "sample.install4j");
        Files.copy(Paths.get("src/test/resources/part005/sample.install4j"), file.toPath());

        Project opened = Project.loadProject(file.getPath());
        SwingUtilities.invokeAndWait(() -> window = Install4JApplication.getInstance().openMainWindow(opened));
        try {
            // answers Yes to "Really delete selected entry?"
            Thread answer = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    for (Window w : Window.getWindows()) {
                        AbstractButton yes = w instanceof JDialog && w.isShowing() ? find(w, AbstractButton.class, "Yes") : null;
                        if (yes != null) {
                            SwingUtilities.invokeLater(yes::doClick);
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            answer.start();
            SwingUtilities.invokeAndWait(() -> {
                FileSetsTreeView tree = window.getViewContainer().findView(FilesStepPanel.class).getFileList();
                // the sample's directory entry under the installation directory
                tree.getTree().expandRow(1);
                tree.getTree().setSelectionRow(2);
                tree.getDeleteAction().actionPerformed(null);
                window.saveProject(true);
            });
            answer.interrupt();
            assertTrue(Project.loadProject(file.getPath()).getResourceList().getEntries().isEmpty());
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
