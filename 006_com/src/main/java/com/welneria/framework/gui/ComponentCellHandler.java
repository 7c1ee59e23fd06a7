package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
* An abstract class to serve as a cell renderer and editor.
*/
public abstract class ComponentCellHandler
implements TableCellRenderer, TableCellEditor {

  /**
   * A list, so a listener added twice is notified twice.
   */
  private List listeners;

  public ComponentCellHandler () {
    super();
    listeners = new ArrayList();
    disabledRenderer = null;
  }
  /**
  * Sets the renderer to be used if the cell is disabled.
  */
  public void setDisabledRenderer (TableCellRenderer renderer) {
    disabledRenderer = renderer;
  }
  /**
  * {@inheritDoc}
  */
  public Component getTableCellRendererComponent (final JTable table,
  Object value, boolean isSelected, boolean hasFocus, final int row,
  final int column) {
    boolean enabled = true;
    // A Boolean value is read as the enabled flag. A false value is shown through the disabled
    // renderer as an empty string, if one is set. Any other value counts as enabled.
    if (value != null && value instanceof Boolean) {
      enabled = ((Boolean)value).booleanValue();
      if (disabledRenderer != null && !enabled) {
        return disabledRenderer.getTableCellRendererComponent(table,
          "", isSelected, hasFocus, row, column);
      }
    }
    // Editing starts after rendering returns, on the event thread, so a focused cell turns into
    // its editor.
    if (hasFocus) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run () {
          if (table.editCellAt(row, column)) {
            table.getEditorComponent().requestFocus();
          }
        }
      });
    }
    Component comp = getRendererComponent(value, isSelected, hasFocus);
    // The component is shared by all cells, so its enabled state is reset on every call.
    comp.setEnabled(enabled);
    return comp;
  }
  /**
  * {@inheritDoc}
  */
  public Component getTableCellEditorComponent (
  JTable table, Object value, boolean isSelected, int row, int column) {
    // Table, row and column are ignored; only the value picks the component.
    return getEditorComponent(value, isSelected);
  }
  /**
  * Called when the Look and Feel is changed to let this cell
  * handler decide if it needs to take any special action.
  */
  public void updateLookAndFeel () {
    // Do nothing. Overridable method.
  }
  /**
  * Adds a listener to be notified of editing events.
  */
  public void addCellEditorListener (CellEditorListener listener) {
    listeners.add(listener);
  }
  /**
  * This implementation just fires a cancel edit to all listeners.
  */
  public void cancelCellEditing () {
    ChangeEvent e = new ChangeEvent(this);
    // Copied so a listener may remove itself while being notified without breaking the iteration.
    List totalListeners = new ArrayList(listeners);
    for (Iterator iter = totalListeners.iterator(); iter.hasNext(); ) {
      ((CellEditorListener)iter.next()).editingCanceled(e);
    }
  }
  /**
  * This implementation just returns true.
  */
  public boolean isCellEditable (EventObject e) {
    return true;
  }
  /**
  * Removes a previously added listener.
  */
  public void removeCellEditorListener (CellEditorListener listener) {
    listeners.remove(listener);
  }
  /**
  * This implementation returns null.
  */
  public Object getCellEditorValue () {
    // JTable's default editingStopped passes this to setValueAt, so the model receives null.
    return null;
  }
  /**
  * This implementation fires a stop edit event to all listeners.
  */
  public boolean stopCellEditing () {
    ChangeEvent e = new ChangeEvent(this);
    List totalListeners = new ArrayList(listeners);
    for (Iterator iter = totalListeners.iterator(); iter.hasNext(); ) {
      ((CellEditorListener)iter.next()).editingStopped(e);
    }
    // Editing can never be refused.
    return true;
  }
  /**
  * Used to reject dragging.
  */
  public boolean shouldSelectCell (EventObject e) {
    if (e instanceof MouseEvent) {
      // Drag events never select the cell; every other event does.
      return ((MouseEvent)e).getID() != MouseEvent.MOUSE_DRAGGED;
    }
    return true;
  }
  /**
  * Retrieves the component used for renderering purposes.
  *
  * @param value The value being rendered.
  * @param selected <tt>true</tt> if the value is selected.
  * @param focus <tt>true</tt> if the value has focus.
  *
  * @return The component to use.
  */
  protected abstract Component getRendererComponent (Object value,
    boolean selected, boolean focus);
  /**
  * Retrieves the component used for element editing purposes.
  *
  * @param value The value being edited.
  * @param selected <tt>true</tt> if the value is selected.
  *
  * @return The component to use.
  */
  protected abstract Component getEditorComponent (
    Object value, boolean selected);

  private TableCellRenderer disabledRenderer;
}
