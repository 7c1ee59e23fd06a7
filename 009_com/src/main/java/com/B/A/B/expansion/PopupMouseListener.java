package com.B.A.B.expansion;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Hands every mouse event on the popup to the owner of the expanded cell.
 */
public class PopupMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {
  private ExpansionSource owner;

  public PopupMouseListener(ExpansionSource owner) {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mousePressed(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseReleased(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseEntered(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseExited(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseDragged(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseMoved(MouseEvent e) {
    owner.dispatchMouseEvent(e);
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    owner.dispatchMouseEvent(e);
  }
}
