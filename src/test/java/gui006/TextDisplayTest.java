package gui006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneria.framework.gui.scrollpane.VirtualScrollPane;
import com.welneria.framework.gui.text.TextDisplay;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The text display of the build log: lines added before it is shown, and cleared. */
class TextDisplayTest {

    @Test
    void lineAddedBeforeDisplayIsKept() {
        TextDisplay display = new TextDisplay();
        VirtualScrollPane pane = new VirtualScrollPane(display, null, null, null, null, null, null, false, true);
        display.setVirtualScrollPane(pane);
        display.addLine("Build started");
        assertTrue(display.getVirtualSize().height > 2 * 3);
    }

    @Test
    void clearEmptiesTheLinesUnderTheDisplayLock() throws Exception {
        TextDisplay display = new TextDisplay();
        VirtualScrollPane pane = new VirtualScrollPane(display, null, null, null, null, null, null, false, true);
        display.setVirtualScrollPane(pane);
        boolean[] locked = new boolean[1];
        // the lines that addLine and paint use under the display's lock; records whether clear holds it
        Field lines = TextDisplay.class.getDeclaredField("lines");
        lines.setAccessible(true);
        lines.set(display, new ArrayList<Object>() {
            public void clear() {
                locked[0] = Thread.holdsLock(display);
                super.clear();
            }
        });
        display.addLine("Build started");
        display.clear();
        assertTrue(locked[0], "lines cleared without the lock that painting and addLine hold");
        assertEquals(2 * 3, display.getVirtualSize().height);
    }
}
