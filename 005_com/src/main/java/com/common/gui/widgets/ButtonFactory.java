package com.common.gui.widgets;

import com.common.gui.dialogs.UiFactory;

import javax.swing.JButton;

/**
 * Buttons beside text fields.
 */
public class ButtonFactory {

    private ButtonFactory() {
    }

    public static JButton createBrowseButton() {
        return UiFactory.createBrowseButton();
    }
}
