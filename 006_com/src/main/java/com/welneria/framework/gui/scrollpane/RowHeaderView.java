/*
 * Header view that follows the content's vertical scroll offset, while its horizontal offset stays
 * at zero.
 */
package com.welneria.framework.gui.scrollpane;

/**
 * A header for rows
 */
public class RowHeaderView extends HeaderView {
  public RowHeaderView(HeaderViewPainter painter, VirtualScrollPane scroll) {
    super(painter, scroll);
  }

  protected int getCurrentY() {
    return getScrollPane().getContentY();
  }

  protected int getCurrentX() {
    return 0;
  }
}
