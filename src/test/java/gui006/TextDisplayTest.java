package gui006;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneria.framework.gui.scrollpane.VirtualScrollPane;
import com.welneria.framework.gui.text.TextDisplay;

import org.junit.jupiter.api.Test;

/** Lines can be added to a text display before its scroll pane has been shown. */
class TextDisplayTest {

    @Test
    void lineAddedBeforeDisplayIsKept() {
        TextDisplay display = new TextDisplay();
        VirtualScrollPane pane = new VirtualScrollPane(display, null, null, null, null, null, null, false, true);
        display.setVirtualScrollPane(pane);
        display.addLine("Build started");
        assertTrue(display.getVirtualSize().height > 2 * 3);
    }
}
