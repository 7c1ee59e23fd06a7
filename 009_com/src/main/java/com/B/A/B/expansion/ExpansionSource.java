package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;

/**
 * What an expansion popup shows: the renderer component of the clipped cell, the component that
 * owns the cell, an optional extra component painted beside it, and where mouse events on the
 * popup go.
 */
public interface ExpansionSource {

  Component getComponent();

  JComponent getOwner();

  JComponent getExtraComponent();

  void dispatchMouseEvent(MouseEvent e);
}
