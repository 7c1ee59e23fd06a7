// Stand-in for IntelliJ's DarculaPopupMenuBorder: a one-pixel frame in the popup border colour.
package com.intellij.ide.ui.laf.darcula.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import com.intellij.util.ui.JBUI;

public class DarculaPopupMenuBorder extends AbstractBorder implements UIResource {

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color color = UIManager.getColor("Separator.foreground");
        g.setColor(color != null ? color : Color.DARK_GRAY);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Insets getBorderInsets(Component c) {
        return JBUI.insets(1).asUIResource();
    }

    public boolean isBorderOpaque() {
        return true;
    }
}
