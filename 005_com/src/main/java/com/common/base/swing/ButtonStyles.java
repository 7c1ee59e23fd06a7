package com.common.base.swing;

import com.framework.GuiApplication;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * The look of small icon buttons beside lists and trees: no focus ring, a narrow margin, and no
 * text where there is an icon.
 */
public class ButtonStyles {

    private ButtonStyles() {
    }

    public static void apply(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        if (button.getIcon() != null && button.getText() != null && button.getText().length() > 0) {
            if (button.getToolTipText() == null) {
                button.setToolTipText(button.getText());
            }
            button.setText(null);
        }
    }

    public static void applyStyle(AbstractButton button) {
        apply(button);
    }

    public static Icon loadIcon(String path) {
        return GuiApplication.loadIcon(path);
    }

    public static Icon getIcon(String path) {
        return GuiApplication.loadIcon(path);
    }

    public static final Icon ADD_ICON = GuiApplication.loadIcon("item_add_small.png");
    public static final Icon DELETE_ICON = GuiApplication.loadIcon("item_delete_small.png");

    public static void styleButton(AbstractButton button) {
        apply(button);
    }
}
