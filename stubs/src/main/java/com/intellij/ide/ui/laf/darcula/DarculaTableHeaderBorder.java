// Stand-in for IntelliJ's DarculaTableHeaderBorder: a table header cell border with a separator line at the right and bottom.
package com.intellij.ide.ui.laf.darcula;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

public class DarculaTableHeaderBorder implements Border, UIResource {

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color color = UIManager.getColor("TableHeader.separatorColor");
        g.setColor(color != null ? color : Color.GRAY);
        g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 3);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 1, 1);
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
