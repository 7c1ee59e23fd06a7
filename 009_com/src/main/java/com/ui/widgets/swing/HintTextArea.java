package com.ui.widgets.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, word-wrapped explanatory text that takes the look of a label.
 */
public class HintTextArea extends JTextArea {

    public HintTextArea() {
        this("");
    }

    public HintTextArea(String text) {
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
