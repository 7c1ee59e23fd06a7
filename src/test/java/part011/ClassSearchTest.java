package part011;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.B.A.B.FrameworkFrame;
import com.B.A.D.ClassEntry;
import com.B.A.D.ClassMatcher;
import com.B.A.D.ClassSearchDialog;
import com.B.A.D.ClassSearchFilter;
import com.B.A.D.ClassSelectionDialog;
import com.B.A.D.ClassTreeNode;
import com.B.A.D.CompositeClassSource;
import com.B.A.D.FileClassSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class ClassSearchTest {

    public abstract static class Base {
    }

    public static class Impl extends Base {
    }

    public static class Other {
    }

    /** The compiled test classes: a class folder. */
    private static CompositeClassSource testClasses() throws Exception {
        CompositeClassSource source = new CompositeClassSource();
        source.add(new FileClassSource(new File(ClassSearchTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        return source;
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container && find((Container) child, type) != null) return find((Container) child, type);
        }
        return null;
    }

    @Test
    void classTreeOfAFolderHoldsItsPackagesAndClasses() throws Exception {
        DefaultTreeModel model = new DefaultTreeModel(new ClassTreeNode());
        testClasses().addToTree(model, true);
        ClassTreeNode pkg = ((ClassTreeNode) model.getRoot()).getChild("part011", true);
        assertTrue(pkg.isPackage());
        assertFalse(pkg.getChild("ClassSearchTest$Impl", false).isPackage());
        assertNull(pkg.getChild("ClassSearchTest$1", false));
    }

    @Test
    void searchDialogListsPublicSubclassesOfTheMatch() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicReference<ListModel<?>> shown = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClassSearchDialog dialog = new ClassSearchDialog(new FrameworkFrame()) {
                    protected boolean shouldShowResult() {
                        shown.set(find(getContentPane(), JList.class).getModel());
                        return false;
                    }
                };
                ClassMatcher isBase = (classFile, source) -> {
                    try {
                        return classFile.getThisClassName().equals("part011/ClassSearchTest$Base");
                    } catch (Exception e) {
                        return false;
                    }
                };
                dialog.search(testClasses(), new ClassSearchFilter(dialog, Collections.singletonList(isBase)), "t", "i", false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(1, shown.get().getSize());
        assertEquals(Impl.class.getName(), ((ClassEntry) shown.get().getElementAt(0)).getClassName());
    }

    @Test
    void selectionDialogReturnsTheChosenClass() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicReference<String> chosen = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClassSelectionDialog dialog = ClassSelectionDialog.create(new FrameworkFrame(), "info", false, "sub");
                dialog.setClassSource(testClasses());
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        JTree tree = find(dialog.getContentPane(), JTree.class);
                        ClassTreeNode pkg = ((ClassTreeNode) tree.getModel().getRoot()).getChild("part011", true);
                        tree.setSelectionPath(new TreePath(pkg.getChild("ClassSearchTest$Impl", false).getPath()));
                        dialog.getRootPane().getDefaultButton().doClick();
                    }
                });
                dialog.setVisible(true);
                chosen.set(dialog.getSelectedClassName());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("part011/ClassSearchTest$Impl", chosen.get());
    }
}
