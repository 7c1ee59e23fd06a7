package com.welneria.framework.gui;

import com.incors.plaf.alloy.AlloyTheme;

import java.awt.SystemColor;

import javax.swing.plaf.ColorUIResource;

/**
 * The Alloy theme on Windows: controls and menus take the colours of the desktop.
 */
public class WindowsAlloyTheme extends AlloyTheme {
    @Override
    public String getName() {
        return "Windows";
    }

    @Override
    public ColorUIResource getControl() {
        return new ColorUIResource(SystemColor.control);
    }

    @Override
    public ColorUIResource getMenuBackground() {
        return new ColorUIResource(SystemColor.menu);
    }
}
