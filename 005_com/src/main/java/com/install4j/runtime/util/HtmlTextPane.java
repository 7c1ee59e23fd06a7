package com.install4j.runtime.util;

import javax.swing.JTextPane;

/**
 * A read-only text pane that shows HTML.
 */
public class HtmlTextPane extends JTextPane {

    public HtmlTextPane() {
        setContentType("text/html");
        setEditable(false);
    }

    /**
     * Shows the HTML text from its start.
     */
    public void updateText(String html) {
        setText(html);
        setCaretPosition(0);
    }
}
