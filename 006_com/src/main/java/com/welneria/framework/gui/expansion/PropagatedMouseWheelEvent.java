package com.welneria.framework.gui.expansion;

import java.awt.*;
import java.awt.event.MouseWheelEvent;

/**
 * A copy of a mouse wheel event that is handed on to another component, with the same position,
 * modifiers and scroll amount.
 */
public class PropagatedMouseWheelEvent extends MouseWheelEvent {

    public PropagatedMouseWheelEvent(MouseWheelEvent originalEvent, Component source) {
        super(source, originalEvent.getID(), originalEvent.getWhen(), originalEvent.getModifiersEx(),
                originalEvent.getX(), originalEvent.getY(), originalEvent.getClickCount(), originalEvent.isPopupTrigger(),
                originalEvent.getScrollType(), originalEvent.getScrollAmount(), originalEvent.getWheelRotation());
    }
}
