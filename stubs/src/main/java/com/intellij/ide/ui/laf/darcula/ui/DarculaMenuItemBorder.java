// Stand-in for IntelliJ's DarculaMenuItemBorder: the empty margin around a menu item.
package com.intellij.ide.ui.laf.darcula.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

import com.intellij.util.ui.JBUI;

public class DarculaMenuItemBorder implements Border, UIResource {

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    }

    public Insets getBorderInsets(Component c) {
        return JBUI.insets(2, 2, 2, 2).asUIResource();
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
