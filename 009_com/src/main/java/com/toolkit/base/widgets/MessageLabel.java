package com.toolkit.base.widgets;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only message text that wraps at word boundaries and keeps its line breaks.
 */
public class MessageLabel extends JTextArea {

    public MessageLabel() {
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
    }
}
