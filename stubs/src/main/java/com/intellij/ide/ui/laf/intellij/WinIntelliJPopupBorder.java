// Stand-in for IntelliJ's WinIntelliJPopupBorder: a one-pixel grey frame around a popup.
package com.intellij.ide.ui.laf.intellij;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import com.intellij.util.ui.JBUI;

public class WinIntelliJPopupBorder extends AbstractBorder implements UIResource {

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.GRAY);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Insets getBorderInsets(Component c) {
        return JBUI.insets(1).asUIResource();
    }

    public boolean isBorderOpaque() {
        return true;
    }
}
