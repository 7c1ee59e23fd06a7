// Stand-in for IntelliJ's WinIntelliJTextBorder: a one-pixel frame around a text component, in the focus colour when it has the focus.
package com.intellij.ide.ui.laf.intellij;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import com.intellij.util.ui.JBUI;

public class WinIntelliJTextBorder extends AbstractBorder implements UIResource {

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color focus = UIManager.getColor("Focus.color");
        g.setColor(c.hasFocus() && focus != null ? focus : c.isEnabled() ? Color.GRAY : Color.LIGHT_GRAY);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Insets getBorderInsets(Component c) {
        return JBUI.insets(2).asUIResource();
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
