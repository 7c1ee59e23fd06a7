package com.ui.swing.widgets;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, word-wrapped help text that looks like a label.
 */
public class HelpTextArea extends JTextArea {

    public HelpTextArea() {
        this("");
    }

    public HelpTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
    }
}
