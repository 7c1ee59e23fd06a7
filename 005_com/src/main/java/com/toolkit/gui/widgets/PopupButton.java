package com.toolkit.gui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens its popup menu below itself when pressed. The icon (e.g. an arrow) stands
 * after the text.
 */
public class PopupButton extends JButton {

    private final JPopupMenu popup;

    public PopupButton(String text, Icon icon, JPopupMenu popup) {
        super(text, icon);
        this.popup = popup;
        setHorizontalTextPosition(LEADING);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public void showPopup() {
        popup.show(this, 0, getHeight());
    }
}
