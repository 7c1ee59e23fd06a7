package com.common.ui.widgets;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * Read-only area for a description, which may be HTML (text starting with "<html>") or plain text.
 */
public class DescriptionArea extends JEditorPane {

    public DescriptionArea() {
        setEditable(false);
        setOpaque(false);
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
    }

    public void setText(String text) {
        String t = text == null ? "" : text;
        setContentType(t.trim().toLowerCase().startsWith("<html>") ? "text/html" : "text/plain");
        super.setText(t);
        setCaretPosition(0);
    }
}
