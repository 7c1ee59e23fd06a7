package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A copy of a mouse event from the popup with the owner of the expanded cell as its source.
 */
public class ForwardedMouseEvent extends MouseEvent {

  public ForwardedMouseEvent(MouseEvent e, Component source) {
    super(source, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(),
        e.isPopupTrigger(), e.getButton());
  }
}
