package com.base.util.swing;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Icon helpers for renderers.
 */
public class IconUtil {

    private IconUtil() {
    }

    /**
     * The greyed-out form of the icon as the current look and feel draws it for the component;
     * null for no icon.
     */
    public static Icon getDisabledIcon(Icon icon, JComponent component) {
        if (icon == null) {
            return null;
        }
        Icon disabled = UIManager.getLookAndFeel().getDisabledIcon(component, icon);
        return disabled == null ? icon : disabled;
    }
}
