package com.welneria.framework.gui;

import javax.swing.JLabel;

/**
 * A label that shows its text as HTML; the text may be given with or without the html tag.
 */
public class HtmlLabel extends JLabel {

    public HtmlLabel(String html) {
        setText(html);
    }

    @Override
    public void setText(String html) {
        super.setText(html == null || html.length() == 0 || html.startsWith("<html>") ? html : "<html>" + html + "</html>");
    }
}
