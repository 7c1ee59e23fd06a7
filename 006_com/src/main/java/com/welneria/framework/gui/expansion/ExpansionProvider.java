/*
 * Links popup content to the expanding component: renderer, background source, mouse forwarding.
 */
package com.welneria.framework.gui.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

interface ExpansionProvider {
    Component getRendererComponent();
    void redispatchMouseEvent(MouseEvent e);
    JComponent getExpansionComponent();
}
