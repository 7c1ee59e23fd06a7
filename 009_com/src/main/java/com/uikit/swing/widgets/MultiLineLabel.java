package com.uikit.swing.widgets;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Label whose text wraps at word boundaries over as many lines as needed.
 */
public class MultiLineLabel extends JTextArea {

    public MultiLineLabel() {
        this("");
    }

    public MultiLineLabel(String text) {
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
