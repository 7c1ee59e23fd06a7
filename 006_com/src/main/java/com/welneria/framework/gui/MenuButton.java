package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.event.*;

/**
 * A button that opens a popup menu below itself when it is pressed.
 */
public class MenuButton extends JButton {

    private JPopupMenu popupMenu;

    public MenuButton(String text, Icon icon, JPopupMenu popupMenu) {
        super(text, icon);
        this.popupMenu = popupMenu;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
    }

    public MenuButton(Icon icon, JPopupMenu popupMenu) {
        this(null, icon, popupMenu);
    }

    private void showPopup() {
        if (popupMenu != null && isShowing()) {
            popupMenu.show(this, 0, getHeight());
        }
    }
}
