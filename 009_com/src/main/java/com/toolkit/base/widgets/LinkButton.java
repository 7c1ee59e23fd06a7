package com.toolkit.base.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button that looks like a hyperlink: underlined blue text without border; clicking performs the
 * action.
 */
public class LinkButton extends JButton {

    public LinkButton(String text, Action action) {
        super(action);
        setText("<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
        setIcon(null);
        setForeground(Color.blue);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
