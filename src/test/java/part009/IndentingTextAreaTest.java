package part009;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.gui.views.installer.textedit.IndentingTextArea;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * Shift+Tab in the installer's text editor outdents the caret's line by one indent step.
 */
class IndentingTextAreaTest {

    private static void shiftTab(String text, int caret, String expectedText, int expectedCaret) {
        var area = new IndentingTextArea() {
            void press(KeyEvent event) {
                processKeyEvent(event);
            }
        };
        area.setText(text);
        area.setCaretPosition(caret);
        area.press(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
        assertEquals(expectedText, area.getText());
        assertEquals(expectedCaret, area.getCaretPosition());
    }

    @Test
    void outdentRemovesOneIndentStepAndKeepsTheCaretOnItsLine() {
        shiftTab("a\n\tfoo", 3, "a\nfoo", 2);
        shiftTab("a\n    foo", 4, "a\nfoo", 2);
    }
}
