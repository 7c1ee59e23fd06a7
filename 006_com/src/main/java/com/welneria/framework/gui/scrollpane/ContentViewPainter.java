/*
 * Painter for content views, giving the virtual size, scroll increments per direction, and
 * optional tracking of the view's own width or height.
 */
package com.welneria.framework.gui.scrollpane;

import java.awt.Dimension;

public interface ContentViewPainter extends ViewPainter {
  public Dimension getVirtualSize();

  public int getUnitIncrement(int direction);

  public int getBlockIncrement(int direction);

  public void setTrackingSize(int width, int height);

  public boolean isTrackingWidth();

  public boolean isTrackingHeight();
}
