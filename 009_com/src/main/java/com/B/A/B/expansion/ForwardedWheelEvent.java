package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A copy of a mouse wheel event from the popup with the owner of the expanded cell as its source.
 */
public class ForwardedWheelEvent extends MouseWheelEvent {

  public ForwardedWheelEvent(MouseWheelEvent e, Component source) {
    super(source, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(),
        e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(), e.getWheelRotation());
  }
}
