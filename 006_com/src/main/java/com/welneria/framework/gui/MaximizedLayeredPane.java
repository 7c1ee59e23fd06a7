/*
 * A layered pane whose layout stretches every child to fill the pane's whole area, whatever its
 * layer.
 */
package com.welneria.framework.gui;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class MaximizedLayeredPane extends JLayeredPane {
    public void doLayout() {
        Component[] comps = getComponents();
        for ( int i = 0, length = getComponentCount(); i < length; i++ ) {
            comps[i].setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
