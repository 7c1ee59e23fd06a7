/*
 * Main view of the virtual scroll pane. It takes its virtual size from its painter and follows
 * both scroll offsets. It can pass drags to a DragScroller, which scrolls while the mouse is
 * dragged outside the visible area. When the painter tracks width or height, each resize hands the
 * new size back to the painter.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 * A virtual view of a content view that is painted by scroll pane
 */
public class ContentView extends VirtualView {
  private DragScroller dragScroller;

  public ContentView(ContentViewPainter painter, VirtualScrollPane scroll) {
    super(painter, scroll);
    setFocusable(true);
  }

  public void activateDragScrolling() {
    dragScroller = new DragScroller(this);
  }

  public Dimension getVirtualSize() {
    return ((ContentViewPainter) getViewPainter()).getVirtualSize();
  }

  protected int getCurrentY() {
    return getScrollPane().getContentY();
  }

  protected int getCurrentX() {
    return getScrollPane().getContentX();
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    boolean process = true;
    if (dragScroller != null && e.getID() == MouseEvent.MOUSE_DRAGGED) {
      // While the scroller's timer runs, the scroller itself replays a clamped drag on each tick,
      // so the raw drag event is withheld from the motion listeners.
      process = !dragScroller.isTimerRunning();
      dragScroller.mouseDragged(e);
    }
    if (process) {
      super.processMouseMotionEvent(e);
    }
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    ContentViewPainter painter = (ContentViewPainter) getViewPainter();
    Dimension size = painter.getVirtualSize();
    boolean tracksWidth = painter.isTrackingWidth();
    boolean tracksHeight = painter.isTrackingHeight();
    // Only the tracked dimension takes the view's size, and the other keeps the painter's virtual
    // value.
    if (tracksWidth)
      size.width = getWidth();
    if (tracksHeight)
      size.height = getHeight();
    if (tracksWidth || tracksHeight) {
      painter.setTrackingSize(size.width, size.height);
    }
  }

  void superProcessMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
  }
}
