/*
 * Header view that follows the content's horizontal scroll offset, while its vertical offset stays
 * at zero.
 */
package com.welneria.framework.gui.scrollpane;

/**
 * A header for columns
 */
public class ColumnHeaderView extends HeaderView {
  public ColumnHeaderView(HeaderViewPainter painter, VirtualScrollPane scroll) {
    super(painter, scroll);
  }

  protected int getCurrentY() {
    return 0;
  }

  protected int getCurrentX() {
    return getScrollPane().getContentX();
  }
}
