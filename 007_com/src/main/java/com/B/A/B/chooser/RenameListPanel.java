package com.B.A.B.chooser;

import com.app.core.ui.OptionPane;
import com.app.core.ui.Icons;
import com.app.core.ui.ListPanel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * An extension of ListPanel whose item are {@link Named} and which supports
 * renaming. The {@link RenameListPanel} requires a {@link ChooserDialog} as
 * required by the {@link ListPanel} base class. For rendering
 * the items it uses an instance of {@link ItemRenderer} which also requires the
 * dialog.
 */
public class RenameListPanel <T extends Named> extends ListPanel<T>
{
// /////////////////////////////////////////////////////////////////////////
// Instance Variables
// /////////////////////////////////////////////////////////////////////////

  /** The label for the name field. */
  private JLabel label;

  /** The text field for the item name. */
  private JTextField nameField;

// /////////////////////////////////////////////////////////////////////////
// Constructor
// /////////////////////////////////////////////////////////////////////////

  /**
   * Creates the list panel with the given dialog as its owner.
   * @param owner The owner dialog
   */
  public RenameListPanel(ChooserDialog owner)
  {
    super(owner);
  }

// /////////////////////////////////////////////////////////////////////////
// Internal Methods
// /////////////////////////////////////////////////////////////////////////

  // @override
  protected ListCellRenderer createRenderer()
  {
    // The renderer needs the owning dialog to get the item icon.
    return new ItemRenderer(getChooser());
  }

  // @override
  protected String getActionName()
  {
    return "Rename";
  }

  // @override
  protected void initFields()
  {
    super.initFields();

    // addListeners and layoutFields both use nameField, so it is created here.
    nameField = new JTextField();
  }

  // @override
  public void valueChanged(ListSelectionEvent e)
  {
    super.valueChanged(e);

    // Get the selected items.
    int[] selectedIndices = getSelectedIndices();

    // Take action if item are selected.
    if (selectedIndices.length == 1)
    {
      // Only a single selection copies its name into the field. No selection or several selected
      // items leave the field text unchanged.
      int index = selectedIndices[0];

      // Update name field.
      nameField.setText(getItems().get(index).getName());
    }

    // Re-evaluated on every selection change, including deselection, because OPEN mode requires a
    // selected item.
    getChooser().updateOkButton();
  }

  // @override
  protected void addListeners()
  {
    super.addListeners();

    nameField.addKeyListener(new KeyAdapter()
      {
        // @override
        public void keyPressed(KeyEvent e)
        {
          // Key events arrive before the text field updates its document. Deferring the update
          // lets updateOkButton read the new text.
          scheduleOkUpdate();
        }

        // @override
        public void keyTyped(KeyEvent e)
        {
          scheduleOkUpdate();
        }
      });

    nameField.addFocusListener(new FocusAdapter()
      {
        public void focusGained(FocusEvent e)
        {
          setFocus(null);
        }
      });
  }

  /**
   * Schedules a delayed update of the ok button to avoid problems while the
   * field is being typed.
   */
  private void scheduleOkUpdate()
  {
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          getChooser().updateOkButton();
        }
      }
    );
  }

  // @override
  protected void layoutFields()
  {
    super.layoutFields();

    String constraints;

    label = new JLabel("Save as: ");
    // split 2 puts the label and the field in one cell on a new row. hidemode 2 gives hidden
    // components zero size and zero gaps, so the row collapses outside SAVE mode.
    constraints = "newline, split 2, gaptop 3, hidemode 2";
    add(label, constraints);

    constraints = "gaptop 3, hidemode 2, grow";
    add(nameField, constraints);
  }

  // @override
  protected boolean canAdd()
  {
    // Items can be renamed here but not added.
    return false;
  }

  // @override
  protected boolean canRename()
  {
    return true;
  }

  // @override
  protected String getItemName(boolean plural)
  {
    return getChooser().getTypeName(plural);
  }

  // @override
  protected void confirm()
  {
    // Confirming goes through onOk, so the overwrite prompt in SAVE mode also applies here.
    getChooser().onOk();
  }

  // @override
  protected void rename()
  {
    // Get the current item.
    Named item = getSelectedItem();

    // If no item selected, return.
    if (item == null)
      return;

    // Prompt user for new name.
    String newName = (String)OptionPane.showInputDialog(
      getChooser(),
      "Please enter a name for the selected " + getItemName(false) + ":"
        + "                                           ",
      "Rename " + getItemName(false),
      JOptionPane.PLAIN_MESSAGE,
      Icons.RENAME,
      null,
      item.getName()
    );

    // Rename the item if a name was specified.
    if (newName != null)
    {
      // The item is renamed in place and then redrawn at its index in the list.
      item.setName(newName);

      // Refresh the item.
      refreshItem(getItems().indexOf(item));
    }

    // This runs even when the prompt is cancelled, so any rename attempt marks the dialog
    // approved.
    finish();
  }

  // @override
  public void finish()
  {
    getChooser().setApproved();
  }

// /////////////////////////////////////////////////////////////////////////
// Public Interface
// /////////////////////////////////////////////////////////////////////////

  /**
   * Returns the chooser dialog that owns this panel.
   * @return The chooser dialog.
   */
  protected ChooserDialog getChooser()
  {
    // The constructor accepts only a ChooserDialog, so this cast matches the owner it was given.
    return (ChooserDialog)getOwner();
  }

  /**
   * Updatest the visibility of the ui elements according to the chooser mode.
   */
  public void updateVisibility()
  {
    // The name field and its label are shown only in SAVE mode.
    boolean visible = (getChooser().getMode() == ChooserMode.SAVE);
    nameField.setVisible(visible);
    label.setVisible(visible);
  }

  /**
   * Sets the focus on the name field or the list depending on the current
   * dialog mode.
   */
  public void focusNameField()
  {
    // SHOW mode requests no focus.
    switch (getChooser().getMode())
    {
      case OPEN:
        getList().requestFocus();
        break;
      case SAVE:
        nameField.requestFocus();
        break;
    }
  }

  /**
   * Returns the selected item. If no single item is selected returns null.
   * @return The selected item.
   */
  public T getSelectedItem()
  {
    // Get the selected items.
    int[] selectedIndices = getSelectedIndices();

    // If no selection or there are multiple items selected.
    if (selectedIndices.length != 1)
      return null;

    // Return the single selected item index.
    return getItems().get(selectedIndices[0]);
  }

  /**
   * Returns the trimmed text from the name field.
   * @return The trimmmed name text.
   */
  public String getNameText()
  {
    // Both the SAVE enable check and the name lookups use this trimmed text.
    return nameField.getText().trim();
  }

  /**
   * Returns whether an item with the given name exists.
   * @return True if an item with the given name exists.
   */
  public boolean nameExists()
  {
    String name = getNameText();
    for (Named item : getItems())
    {
      // Exact, case-sensitive match, with the typed name as the receiver.
      if (name.equals(item.getName()))
        return true;
    }

    return false;
  }

  /**
   * Finds and returns the item given its name.
   * @param name The item name.
   * @return The item found or null.
   */
  public T findByName(String name)
  {
    for (Named item : getItems())
    {
      // Here the item's name is the receiver, so every item must have a non-null name.
      if (item.getName().equals(name))
        return (T)item;
    }

    return null;
  }
}
