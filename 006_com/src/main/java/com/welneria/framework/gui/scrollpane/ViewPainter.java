package com.welneria.framework.gui.scrollpane;

import java.awt.Graphics2D;

/**
 * Paints the contents of a virtual view
 */
public interface ViewPainter {

  /**
   * Receives the view being painted. Painters draw the clip bounds of g.
   */
  public void paint(VirtualView painter, Graphics2D g);
}
