package gui006;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.welneria.framework.gui.WrappingLabel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** A wrapping label puts each word that no longer fits on a line of its own. */
class WrappingLabelTest {

    @Test
    void eachOverflowingWordStartsTheNextLine() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String[][] lines = new String[1][];
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            // Room for one word, not for two.
            int width = frame.getFontMetrics(new JPanel().getFont()).stringWidth("word word");
            WrappingLabel label = new WrappingLabel("word word word", width, true);
            frame.add(label);
            frame.pack();
            label.doLayout();
            Component[] components = label.getComponents();
            lines[0] = new String[components.length];
            for (int i = 0; i < components.length; i++) {
                lines[0][i] = ((JLabel) components[i]).getText();
            }
            frame.dispose();
        });
        assertArrayEquals(new String[] {"word ", "word ", "word"}, lines[0]);
    }
}
