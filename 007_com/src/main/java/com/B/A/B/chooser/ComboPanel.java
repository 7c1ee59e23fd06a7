package com.B.A.B.chooser;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * This add a missing useful class: a panel with a combo box and ability get
 * its selected values and conveniently set its items.
 */
public class ComboPanel <T> extends JPanel
{
  /** Indicates if the list allows a null value. */
  private boolean nullable;

  /** The combo box used to display the items. */
  private JComboBox combo = new JComboBox();

// /////////////////////////////////////////////////////////////////////////
// Public Interface
// /////////////////////////////////////////////////////////////////////////

  /**
   * Creates an instance with the given renderer.
   *
   * @param renderer the renderer used to render elements.
   */
  public ComboPanel(ListCellRenderer renderer)
  {
    // With a null renderer the combo keeps its default renderer.
    if (renderer != null)
    {
      combo.setRenderer(renderer);
    }

    setLayout(new BorderLayout());
    add(combo, BorderLayout.CENTER);
  }

  /**
   * Returns whether or not the combo supports null values.
   * @return true if null values are allowed.
   */
  public boolean isNullable()
  {
    return nullable;
  }

  /**
   * Sets whether the combo box supports null values.
   * @param nullable The nullable flag.
   */
  public void setNullable(boolean nullable)
  {
    this.nullable = nullable;
  }

  /** Selects the value.
   * @param value The value to select.
   */
  public void setSelected(T value)
  {
    // If we do not support null values, and we have elements, and no
    // selection was specified, then select the first value.
    if ((value == null) && (!nullable) && (combo.getItemCount() > 0))
    {
      // This branch runs only when not nullable, so index 0 is a real item and never the null
      // placeholder.
      value = getItemAt(0);
    }

    combo.setSelectedItem(value);
  }

  /** Returns the selected value. */
  @SuppressWarnings("unchecked")
  public T getSelected()
  {
    return (T)combo.getSelectedItem();
  }

  /** Returns the item at the given index position. This method allows direct
   * access to the itmes.
   *
   * @param index The position of the item to return
   *
   * @return The item at the given location
   */
  @SuppressWarnings("unchecked")
  public T getItemAt(int index)
  {
    return (T)combo.getItemAt(index);
  }

  /**
   * Sets the items to show in the combo box.
   * @param items The items.
   */
  @SuppressWarnings("unchecked")
  public void setItems(List<? extends T> items)
  {
    // The old selection is captured before the model is replaced, so a matching item in the new
    // list can be selected again.
    Object selected = combo.getSelectedItem();
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    // When nullable, the null entry is always first, so getItemAt(0) returns null in that case.
    if (nullable)
      model.addElement(null);

    Object newSelected = null;
    for (Object value : items)
    {
      model.addElement(value);
      // Matching uses sameItem rather than identity, so a new instance with the same key or name
      // takes over the selection. If several items match, the last one wins.
      if (selected != null && sameItem(value, selected))
        newSelected = value;
    }

    // When not nullable and nothing matches, the first item is selected. When nullable, nothing
    // matching leaves the null entry selected.
    if (newSelected == null && !nullable && items.size() > 0)
      newSelected = items.get(0);

    model.setSelectedItem(newSelected);

    combo.setModel(model);
  }

  private boolean sameItem(Object i1, Object i2)
  {
    // Only the type of i1 is checked. i2 is cast to the same interface, so both must be of the
    // same kind. A key takes precedence over a name.
    if (i1 instanceof Keyed)
      return (((Keyed)i1).getKey().equals(((Keyed)i2).getKey()));
    else if (i1 instanceof Named)
      return ((Named)i1).getName().equals(((Named)i2).getName());
    else
      return i1.equals(i2);
  }
}
