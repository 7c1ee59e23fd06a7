/*
 * Handles key presses in a JavaCodeEditor to drive the completion popup and auto-close braces;
 * handleKeyEvent returns true when it used the key and false to let the editor process it. While
 * the popup shows, navigation keys go to it and Enter, Tab, Escape and typed characters accept,
 * cancel or refilter it. Otherwise a period arms a one-shot Swing timer that opens completion
 * after the configured delay, and Enter after an open brace adds an indented line and a closing
 * brace.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.common.util.lang.VersionUtil;
import com.install4j.config.CommonSettings;
import com.install4j.gui.views.installer.code.editor.KeyEventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class CodeCompletionKeyHandler implements KeyEventHandler {

    /**
     * Constructor delay only; updateTimerDelay replaces the initial delay, which is the one that
     * counts because the timer does not repeat.
     */
    private static final int POPUP_DELAY_MS = 1000;

    /**
     * Key-pressed strokes without modifiers; Shift+Down and the like do not match and are not
     * forwarded.
     */
    private static List<KeyStroke> COMPLETION_KEYS = Arrays.asList(
            KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
            KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

    private JavaCodeEditor editor;
    private Timer popupTimer;

    public CodeCompletionKeyHandler(JavaCodeEditor editor) {
        this.editor = editor;
        initTimer();
    }

    private void initTimer() {
        popupTimer = new Timer(POPUP_DELAY_MS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Read when the timer fires, so switching auto-popup off also drops a pending
                // popup.
                if (CommonSettings.getInstance().isCodeCompletionAutoPopup()) {
                    editor.completeCode(true);
                }
            }
        });
        popupTimer.setRepeats(false);
        updateTimerDelay();
    }

    public boolean handleKeyEvent(KeyEvent evt) throws BadLocationException {
        int c = evt.getKeyCode();

        boolean hasVisiblePopup = editor.getCompletionPopup().isPopupVisible();
        // Any key but a period cancels a pending auto-popup; while a popup shows the timer is left
        // alone.
        if (c != KeyEvent.VK_PERIOD && !hasVisiblePopup) {
            popupTimer.stop();
        }

        if (hasVisiblePopup) {
            if (handleCompletionKeystroke(evt)) {
                return true;
            } else {
                switch (c) {
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_TAB:
                        editor.getCompletionPopup().accept();
                        return true;
                    case KeyEvent.VK_ESCAPE:
                        editor.getCompletionPopup().cancel();
                        return true;
                    case KeyEvent.VK_PERIOD:
                        editor.getCompletionPopup().cancel();
                        // Not consumed, so the period is still typed; completion for the new
                        // member reopens after the delay.
                        popupTimer.restart();
                        break;
                    default:
                        if (!evt.isActionKey() && !Character.isWhitespace(evt.getKeyChar())) {
                            // Deferred so the typed character is already in the document when
                            // completion recomputes the list.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    editor.completeCode(false);
                                }
                            });
                        } else {
                            editor.getCompletionPopup().cancel();
                        }
                        break;
                }
            }
        } else {
            switch (c) {
                case KeyEvent.VK_ENTER:
                    return insertClosingBrace();
                case KeyEvent.VK_PERIOD:
                    popupTimer.restart();
                    break;
            }
        }

        return false;
    }

    private boolean handleCompletionKeystroke(KeyEvent evt) {
        KeyStroke keyStrokeForEvent = KeyStroke.getKeyStrokeForEvent(evt);
        if (COMPLETION_KEYS.contains(keyStrokeForEvent)) {
            editor.getCompletionPopup().executeKeystroke(keyStrokeForEvent);
            return true;
        }
        return false;
    }

    private boolean insertClosingBrace() throws BadLocationException {
        Document doc = editor.getDocument();

        String[] lines = editor.getText().split("\n");
        if (lines.length == 0) {
            return false;
        }

        int caretPos = editor.getCaretPosition();
        int line = editor.getDocument().getLineNumber(caretPos);

        String curLine;
        // split drops trailing empty strings, so a caret on trailing blank lines can lie past the
        // array and is treated as an empty line.
        if (line < lines.length) {
            curLine = lines[line];
        } else {
            curLine = "";
        }

        if (curLine.trim().endsWith("{")) {
            if (isBlockOpenAtCaret(doc, caretPos)) {
                int num = measureIndent(curLine);
                // Example: for "    if (a) {" the indent is 4, so a newline, 8 spaces, a newline,
                // 4 spaces and "}" are inserted and the caret lands 9 characters on, on the
                // 8-space line.
                String addText = "\n" + VersionUtil.repeat(" ", num + 4);
                String closingText = "\n" + VersionUtil.repeat(" ", num) + "}";
                doc.insertString(caretPos, addText + closingText, null);
                editor.setCaretPosition(caretPos + addText.length());
                return true;
            }
        }

        return false;
    }

    private boolean isBlockOpenAtCaret(Document doc, int caretPos) throws BadLocationException {
        String beforeCaret = doc.getText(0, caretPos);
        String afterCaret = doc.getText(caretPos, doc.getLength() - caretPos);

        int curlyAfterCaret = countBraceBalance(afterCaret);
        int curlyBeforeCaret = countBraceBalance(beforeCaret);

        // Needs a positive balance before the caret and exactly one unmatched "{" overall: before
        // 1 and after 0 passes, while after -1 means the brace is already closed and nothing is
        // inserted.
        return curlyBeforeCaret > 0 && curlyBeforeCaret == -curlyAfterCaret + 1;
    }

    /**
     * Every brace character counts, wherever it appears in the text.
     */
    private int countBraceBalance(String s) {
        int result = 0;
        for (int i = 0, n = s.length(); i < n; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '{':
                    ++result;
                    break;
                case '}':
                    --result;
                    break;
            }
        }
        return result;
    }

    /**
     * Tabs count 4 and other whitespace 1, stopping at the first other character: a tab, two
     * spaces then x gives 6.
     */
    private int measureIndent(String curLine) {
        int result = 0;
        for (int i = 0, n = curLine.length(); i < n; i++) {
            char c = curLine.charAt(i);
            if (c == '\t') {
                result += 4;
            } else if (Character.isWhitespace(c)) {
                ++result;
            } else {
                return result;
            }
        }
        return result;
    }

    public void updateTimerDelay() {
        popupTimer.setInitialDelay(CommonSettings.getInstance().getCodeCompletionAutoPopupDelay());
    }
}
