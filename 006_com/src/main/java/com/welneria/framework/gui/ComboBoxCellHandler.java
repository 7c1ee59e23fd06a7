/*
 * Provides combo boxes that render and edit table cells whose values are ComboBoxModel instances.
 * One renderer combo and one editor combo are shared by every cell, and each is switched to the
 * cell's model on request. On 1.3 runtimes the inner combo drops the first selection call after
 * each model switch.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
* A cell editor to provide combo boxes for a table.
*/
public class ComboBoxCellHandler extends ComponentCellHandler {

  private JTable table;

  private CustomComboBox cmbRenderer;

  private CustomComboBox cmbEditor;

  /**
  * Default constructor.
  *
  * @param table The table in which this cell handler will be operating.
  */
  public ComboBoxCellHandler (JTable table) {
    super();
    this.table = table;
    cmbRenderer = new CustomComboBox(this);
    cmbEditor = new CustomComboBox(this);
    // This property is set only on the editing combo, not on the renderer.
    cmbEditor.putClientProperty("JComboBox.lightweightKeyboardNavigation",
      "Lightweight");
  }
  /**
  * Retrieves the editor combo box.
  */
  public JComboBox getEditorComboBox () {
    return cmbEditor;
  }
  /**
  * {@inheritDoc}
  */
  public void updateLookAndFeel () {
    // Both shared combos are detached from the last cell's model before their UI delegates are
    // replaced.
    cmbRenderer.setModel(new DefaultComboBoxModel());
    cmbEditor.setModel(new DefaultComboBoxModel());
    cmbRenderer.updateUI();
    cmbEditor.updateUI();
  }
  /**
  * {@inheritDoc}
  */
  protected Component getEditorComponent (Object item, boolean selected) {
    // The cell value must be a ComboBoxModel, otherwise this cast throws ClassCastException;
    // setting the model also arms the one-shot skip below.
    cmbEditor.setModel((ComboBoxModel)item);
    return cmbEditor;
  }
  /**
  * {@inheritDoc}
  */
  protected Component getRendererComponent (
  Object item, boolean selected, boolean focus) {
    cmbRenderer.setModel((ComboBoxModel)item);
    return cmbRenderer;
  }
  /**
  * The custom combo box implementation.
  */
  private static class CustomComboBox extends SteppedComboBox {

    /**
     * Set by setModel and cleared by the next setSelectedItem, so at most one selection is skipped
     * per model change.
     */
    private boolean ignoreNextSelect;

    private final ComboBoxCellHandler owner;

    public CustomComboBox (ComboBoxCellHandler owner) {
      super();
      this.owner = owner;
      ignoreNextSelect = false;
      setBackground(Color.WHITE);
      setForeground(Color.BLACK);
    }
    public void setSelectedItem (Object item) {
      // Only when java.version starts with "1.3" and the flag is set is the call dropped; on any
      // other version, such as 1.8, it is always passed on.
      if (!System.getProperty("java.version").startsWith("1.3")
      || !ignoreNextSelect) {
        super.setSelectedItem(item);
      }
      // Cleared in every case, so only the first call after a model switch can be skipped.
      ignoreNextSelect = false;
    }
    public void setModel (ComboBoxModel model) {
      ignoreNextSelect = true;
      super.setModel(model);
    }
  }
}
