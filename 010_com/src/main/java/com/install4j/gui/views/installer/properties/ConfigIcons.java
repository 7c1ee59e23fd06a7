package com.install4j.gui.views.installer.properties;

import com.install4j.GuiUtil;

import javax.swing.Icon;

/**
 * Icons of config rows that are not tied to one kind of item.
 */
public class ConfigIcons {
    public static final Icon BROKEN_SMALL = GuiUtil.loadIcon("broken_16.png");
    public static final Icon BROKEN_LARGE = GuiUtil.loadIcon("broken_24.png");

    private ConfigIcons() {
    }
}
