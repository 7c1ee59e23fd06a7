package com.welneria.framework.gui.expansion;

import java.awt.*;
import java.awt.event.MouseEvent;

/**
 * A copy of a mouse event that is handed on to another component (e.g. from a cell component to
 * the list, tree or table that contains it), with the same position, time, modifiers and clicks.
 */
public class PropagatedMouseEvent extends MouseEvent {

    public PropagatedMouseEvent(MouseEvent originalEvent, Component source) {
        super(source, originalEvent.getID(), originalEvent.getWhen(), originalEvent.getModifiersEx(),
                originalEvent.getX(), originalEvent.getY(), originalEvent.getClickCount(), originalEvent.isPopupTrigger(),
                originalEvent.getButton());
    }
}
