/*
 * Painter for a header view that also supplies its preferred size.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.Dimension;

public interface HeaderViewPainter extends ViewPainter {
  public Dimension getPreferredSize();
}
