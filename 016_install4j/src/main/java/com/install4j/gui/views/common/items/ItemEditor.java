package com.install4j.gui.views.common.items;

import javax.swing.JPanel;

/**
 * Edits the item selected in an item step.
 */
public abstract class ItemEditor extends JPanel {

  /**
   * Shows the item; null when nothing is selected.
   */
  public abstract void setItem(Object item);
}
