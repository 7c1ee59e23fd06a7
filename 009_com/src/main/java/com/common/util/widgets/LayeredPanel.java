package com.common.util.widgets;

import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * A layered pane whose components all fill it, so that the ones on higher layers are painted
 * over the ones below.
 */
public class LayeredPanel extends JLayeredPane {

    @Override
    public void doLayout() {
        for (Component component : getComponents()) {
            component.setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
