package com.welneria.framework.gui.scrollpane;

import java.awt.Point;

/**
 * Interface for tooltip provider
 */
public interface TooltipProvider {
  /**
   * Returns the tooltip text for a point in the view.
   */
  public String getTooltipText(Point point);
}
