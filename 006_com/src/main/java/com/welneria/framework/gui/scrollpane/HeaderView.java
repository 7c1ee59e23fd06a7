package com.welneria.framework.gui.scrollpane;

import java.awt.Dimension;

/**
 * special component for painting headers of left and top scroll areas, common code
 */
public abstract class HeaderView extends VirtualView {

  /**
   * Constructor
   *
   * @param viewPainter -view
   * @param scrollPane  -pane
   */
  public HeaderView(HeaderViewPainter viewPainter, VirtualScrollPane scrollPane) {
    super(viewPainter, scrollPane);
  }

  // overridden
  public Dimension getPreferredSize() {
    // The painter alone decides the header's preferred size, and the scroll position never affects
    // it.
    return ((HeaderViewPainter) getViewPainter()).getPreferredSize();
  }
}
