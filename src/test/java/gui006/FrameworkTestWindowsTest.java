package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneria.framework.gui.expansion.ExpansionList;
import com.welneria.framework.gui.expansion.ExpansionTree;
import com.welneria.framework.gui.expansion.test.ListTest;
import com.welneria.framework.gui.expansion.test.TreeTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The framework's own test windows open and show their expansion list and tree. */
class FrameworkTestWindowsTest {

    @Test
    void expansionTestWindowsOpen() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        List<Component> found = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                for (JFrame window : new JFrame[] {new ListTest(), new TreeTest()}) {
                    window.pack();
                    window.setVisible(true);
                    collect(window.getContentPane(), found);
                    window.dispose();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ExpansionList list = (ExpansionList) found.stream().filter(c -> c instanceof ExpansionList).findFirst().get();
        ExpansionTree tree = (ExpansionTree) found.stream().filter(c -> c instanceof ExpansionTree).findFirst().get();
        assertEquals(5, list.getModel().getSize());
        assertEquals(2, tree.getRowCount());
        assertTrue(list.getWidth() > 0 && tree.getHeight() > 0);
    }

    private static void collect(Container container, List<Component> found) {
        for (Component component : container.getComponents()) {
            found.add(component);
            if (component instanceof Container) {
                collect((Container) component, found);
            }
        }
    }
}
