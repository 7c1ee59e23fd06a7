package com.toolkit.gui.widgets;

import com.welneria.framework.gui.MenuButton;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * A button that opens its popup menu when pressed (a MenuButton), with its icon (e.g. an arrow)
 * after the text.
 */
public class PopupButton extends MenuButton {

    public PopupButton(String text, Icon icon, JPopupMenu popup) {
        super(text, icon, popup);
        setHorizontalTextPosition(LEADING);
    }
}
