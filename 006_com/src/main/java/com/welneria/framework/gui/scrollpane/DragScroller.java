/*
 * Scrolls a content view automatically while the mouse is dragged beyond its visible rectangle.
 * Each drag outside it works out a signed unit count per axis and a copy of the event clamped to
 * the visible edge, then starts a 100 ms timer. Each tick scrolls by those units and replays the
 * clamped event, so listeners see a drag inside the view. Dragging back inside, releasing the
 * button, or a tick while the view is not showing stops the timer.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Realization of the scroll by drag policy
 */
public class DragScroller extends MouseAdapter implements ActionListener {

  private Timer timer;
  private ContentView contentView;
  private int scrollHorizontal;
  private int scrollVertical;
  private MouseEvent mouseEvent;

  public DragScroller(ContentView content) {
    contentView = content;

    timer = new Timer(100, this);
    contentView.addMouseListener(this);
  }

  public void stop() {
    timer.stop();
  }

  public void dispose() {
    stop();
    contentView.removeMouseListener(this);
  }

  public boolean isTimerRunning() {
    return timer.isRunning();
  }

  public void actionPerformed(ActionEvent e) {
    if (!contentView.isShowing()) {
      stop();
    }
    else {
      VirtualScrollPane scroll = contentView.getScrollPane();
      // horizontal
      if (scrollHorizontal != 0) {
        scroll.scrollUnit(scroll.getHorizontalScrollBar(), (scrollHorizontal > 0 ? 1 : -1), Math.abs(scrollHorizontal));
      }
      // vertical
      if (scrollVertical != 0) {
        scroll.scrollUnit(scroll.getVerticalScrollBar(), (scrollVertical > 0 ? 1 : -1), Math.abs(scrollVertical));
      }
      // This bypasses ContentView's own interception, so the replayed drag is not fed back into
      // this scroller.
      contentView.superProcessMouseMotionEvent(mouseEvent);
    }
  }

  public void mouseReleased(MouseEvent e) {
    stop();
  }

  public void mouseDragged(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();

    VirtualScrollPane scroll = contentView.getScrollPane();

    Rectangle visibleRect = contentView.getVisibleRect();
    if (visibleRect.contains(x, y)) {
      if (timer.isRunning()) {
        stop();
      }
    }
    else {
      int mouseX = e.getX();
      int mouseY = e.getY();

      scrollHorizontal = scrollVertical = 0;

      int left = visibleRect.x;
      int right = left + visibleRect.width;
      if (x < left) {
        // With a unit increment of 20, a point 50 pixels left of the edge gives -50/20 - 1 = -3,
        // so even a one-pixel overshoot scrolls one unit.
        scrollHorizontal = (x - left) / scroll.getHorizontalScrollBar().getUnitIncrement(-1) - 1;
        mouseX = left;
      }
      else if (x > right) {
        scrollHorizontal = (x - right) / scroll.getHorizontalScrollBar().getUnitIncrement(1) + 1;
        mouseX = right;
      }
      int top = visibleRect.y;
      int bottom = visibleRect.y + visibleRect.height;
      if (y < top) {
        scrollVertical = (y - top) / scroll.getVerticalScrollBar().getUnitIncrement(-1) - 1;
        mouseY = top;
      }
      else if (y > bottom) {
        scrollVertical = (y - bottom) / scroll.getVerticalScrollBar().getUnitIncrement(1) + 1;
        mouseY = bottom;
      }
      // The replayed event carries the same data as the drag except that its position is clamped
      // to the visible edge.
      mouseEvent = new MouseEvent(contentView, e.getID(), e.getWhen(),
          e.getModifiers(), mouseX, mouseY, e.getClickCount(), e.isPopupTrigger());

      if (!timer.isRunning()) {
        timer.start();
      }
    }
  }
}
