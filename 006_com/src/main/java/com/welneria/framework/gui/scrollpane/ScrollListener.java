/*
 * Listener called with the virtual scroll pane that has scrolled.
 */
package com.welneria.framework.gui.scrollpane;

import java.util.EventListener;

/**
 * Interface for scroll listeners
 */
public interface ScrollListener extends EventListener {
  public void scrolled(VirtualScrollPane scrollPane);
}
