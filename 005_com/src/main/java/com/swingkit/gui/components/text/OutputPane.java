package com.swingkit.gui.components.text;

import com.swingkit.gui.components.console.BuildRunner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Scrolling console view of a runner's output. The text may carry ANSI colour codes (SGR), which
 * are shown as bold, underlined or coloured text. The given tool bar actions (null ones are left
 * out) are shown above the text when showToolBar is set.
 */
public class OutputPane extends JPanel {

    private static final Color[] COLORS = {Color.BLACK, new Color(0xc0, 0, 0), new Color(0, 0x80, 0), new Color(0x80, 0x60, 0),
            new Color(0, 0, 0xc0), new Color(0x80, 0, 0x80), new Color(0, 0x80, 0x80), Color.GRAY};

    private BuildRunner runner;
    private TextPane textPane;
    private JScrollPane scrollPane;
    private boolean autoScroll;

    public OutputPane(BuildRunner runner, Action action1, Action action2, Action action3, Action action4, Action action5, Action action6,
                      boolean showToolBar, boolean autoScroll) {
        super(new BorderLayout());
        this.runner = runner;
        this.autoScroll = autoScroll;
        textPane = new TextPane();
        scrollPane = new JScrollPane(textPane);
        add(scrollPane, BorderLayout.CENTER);
        if (showToolBar) {
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            Action[] actions = {action1, action2, action3, action4, action5, action6};
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    toolBar.add(actions[i]);
                }
            }
            add(toolBar, BorderLayout.NORTH);
        }
    }

    public BuildRunner getRunner() {
        return runner;
    }

    public TextPane getTextPane() {
        return textPane;
    }

    public void clear() {
        textPane.setText("");
    }

    /**
     * Appends the text, turning its ANSI codes into text attributes.
     */
    public void append(String text) {
        StyledDocument doc = textPane.getStyledDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        int pos = 0;
        try {
            while (pos < text.length()) {
                int esc = text.indexOf("\u001b[", pos);
                int end = esc < 0 ? -1 : text.indexOf('m', esc);
                if (esc < 0 || end < 0) {
                    doc.insertString(doc.getLength(), text.substring(pos), attributes);
                    break;
                }
                if (esc > pos) {
                    doc.insertString(doc.getLength(), text.substring(pos, esc), attributes);
                }
                attributes = applyCodes(attributes, text.substring(esc + 2, end));
                pos = end + 1;
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (autoScroll) {
            textPane.setCaretPosition(doc.getLength());
        }
    }

    private static SimpleAttributeSet applyCodes(SimpleAttributeSet current, String codes) {
        SimpleAttributeSet attributes = new SimpleAttributeSet(current);
        String[] parts = codes.length() == 0 ? new String[] {"0"} : codes.split(";");
        for (int i = 0; i < parts.length; i++) {
            int code;
            try {
                code = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            if (code == 0) {
                attributes = new SimpleAttributeSet();
            } else if (code == 1) {
                StyleConstants.setBold(attributes, true);
            } else if (code == 4) {
                StyleConstants.setUnderline(attributes, true);
            } else if (code >= 30 && code <= 37) {
                StyleConstants.setForeground(attributes, COLORS[code - 30]);
            }
        }
        return attributes;
    }

    /**
     * The text area of the pane.
     */
    public static class TextPane extends JTextPane {

        public TextPane() {
            setFont(new Font("Monospaced", Font.PLAIN, 12));
        }

        /** Makes the output read-only; it can still be selected and copied. */
        public void disableEditing() {
            setEditable(false);
        }
    }
}
