/*
 * Adds wheel scrolling to a virtual scroll pane. A wheel event scrolls the vertical bar when it is
 * visible, otherwise the horizontal one, and does nothing when neither shows. Unit-type events
 * scroll by the event's scroll amount in the direction of rotation, and block-type events scroll
 * one block.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Mouse wheel support.
 */
public class MouseWheelHandler {
  public static void addMouseWheelListener(final VirtualScrollPane scrollPane) {
    scrollPane.getVerticalScrollBar().setFocusable(false); // scroll bars should not take the focus
    scrollPane.getHorizontalScrollBar().setFocusable(false);


    scrollPane.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.getScrollAmount() == 0)
          return;

        JScrollBar scroll = getScrollBar(scrollPane);
        if (scroll == null) {
          return;
        }

        // Any negative rotation maps to -1 (up or left), and zero or positive rotation maps to 1.
        int direction = (e.getWheelRotation() < 0 ? -1 : 1);

        if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
        	scrollPane.scrollUnit(scroll, direction, e.getScrollAmount());
        } else if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
          scrollPane.scrollBlock(scroll, direction);
        }
      }
    });
  }

  private static JScrollBar getScrollBar(VirtualScrollPane scrollPane) {
    JScrollBar vchk = scrollPane.getVerticalScrollBar();
    JScrollBar hchk = scrollPane.getHorizontalScrollBar();

    boolean vvisible = vchk.isVisible();
    boolean hvisible = hchk.isVisible();

    // The vertical bar takes priority even when both bars are visible.
    JScrollBar chk = null;
    if (vvisible) {
      chk = vchk;
    }
    else if (hvisible) {
      chk = hchk;
    }
    return chk;
  }
}
