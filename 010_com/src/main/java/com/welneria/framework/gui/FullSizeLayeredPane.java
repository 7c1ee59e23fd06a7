/*
 * A layered pane that stretches every child to the pane's full bounds, so all layers overlap
 * exactly.
 */
package com.welneria.framework.gui;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class FullSizeLayeredPane extends JLayeredPane {
    @Override
    public void doLayout() {
        Component[] components = getComponents();
        for (int i = 0, count = getComponentCount(); i < count; i++) {
            components[i].setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
