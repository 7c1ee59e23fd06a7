package com.welneria.framework.gui;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A read-only text pane that shows an HTML fragment in the label font and reports its links to
 * hyperlink listeners.
 */
public class HtmlPane extends JEditorPane {

    public HtmlPane() {
        this("");
    }

    public HtmlPane(String html) {
        super();
        setEditorKit(new HTMLEditorKit());
        setEditable(false);
        setOpaque(false);
        setBorder(null);
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
        setText(html);
    }

    @Override
    public void setText(String html) {
        super.setText(html == null ? "" : (html.startsWith("<html>") ? html : "<html>" + html + "</html>"));
    }
}
