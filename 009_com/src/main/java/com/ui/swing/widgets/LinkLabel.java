package com.ui.swing.widgets;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * Underlined blue text that performs an action when clicked.
 */
public class LinkLabel extends JLabel {

    public LinkLabel(String text, final Action action) {
        super("<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
        setForeground(java.awt.Color.blue);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (action != null && action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
    }
}
