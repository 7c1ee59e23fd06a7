package com.framework.core.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A multi-line text that looks like a label: wrapped at word boundaries, not editable and not
 * focusable.
 */
public class MessageArea extends JTextArea {

    public MessageArea() {
        this("");
    }

    public MessageArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
