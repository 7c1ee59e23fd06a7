package com.B.A.B.chooser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders NamedItems as a list of strings.
 */
public class ItemRenderer extends DefaultListCellRenderer
{
// /////////////////////////////////////////////////////////////////////////
// Instance Variables
// /////////////////////////////////////////////////////////////////////////

  /** The chooser dialog. */
  private ChooserDialog dialog;

// /////////////////////////////////////////////////////////////////////////
// Constructor
// /////////////////////////////////////////////////////////////////////////

  /**
   * Creates a renderer with the given chooser dialog.
   * @param dialog The chooser dialog.
   */
  public ItemRenderer(ChooserDialog dialog)
  {
    this.dialog = dialog;
  }

// /////////////////////////////////////////////////////////////////////////
// Overrides
// /////////////////////////////////////////////////////////////////////////

  // @override
  public Component getListCellRendererComponent(
    JList list,
    Object value,        // value to display
    int index,           // cell index
    boolean isSelected,  // is the cell selected
    boolean cellHasFocus)// the list and the cell have the focus
  {
    // Every value must be Named. A null value fails at getName().
    Named item = (Named)value;

    // The name is passed instead of the item, so the default renderer shows the name rather than
    // toString().
    super.getListCellRendererComponent(list, item.getName(), index, isSelected,
      cellHasFocus);

    // Use the dialog icon.
    setIcon(dialog.getIcon());

    // Returns itself, so the same component is reused for every cell.
    return this;
  }
}
