package com.B.A.B.chooser;

import com.app.core.App;
import com.app.core.util.TextUtils;
import com.app.core.ui.BaseDialog;
import com.app.core.ui.ConfirmOption;
import com.app.core.ui.BaseFrame;
import com.app.core.ui.ParentDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that displays a list of named items and allows the user to
 * choose, save, or open them. There are three modes of operation:
 * <ul>
 * <li><b>SAVE:</b> Used when the objective is to save a new item with a
 * specific name. Since the user can enter any name, a ui widget allowing the
 * user to enter the name is shown.</li>
 * <li><b>OPEN:</b> Used when the user must select an existing item from the
 * list that is displayed. The result returned by {@link #show} holds the
 * item selected.</li>
 * <li><b>SHOW:</b> Used when the user does not must select an existing or
 * enter a new name for an item. In this case the objective
 * is to just show the list of existing items</li>
 * </ul>
 */
public abstract class ChooserDialog <T extends Named> extends BaseDialog
{

// /////////////////////////////////////////////////////////////////////////
// Constants
// /////////////////////////////////////////////////////////////////////////

  private static final int DEFAULT_WIDTH = 400;
  private static final int DEFAULT_HEIGHT = 400;

// /////////////////////////////////////////////////////////////////////////
// Instance Variables
// /////////////////////////////////////////////////////////////////////////

  /** The rename list panel that shows the existing items. */
  private RenameListPanel<T> listPanel;

  /** The operating mode for the dialog. */
  private ChooserMode mode = ChooserMode.OPEN;

  /** True if the dialog was approved by the user. */
  private boolean approved;

// /////////////////////////////////////////////////////////////////////////
// Constructor
// /////////////////////////////////////////////////////////////////////////

  /**
   * Creates the dialog given a parent frame.
   * 
   * @param owner The owner frame.
   */
  public ChooserDialog(BaseFrame owner)
  {
    // initialize() runs only after the base dialog exists. Both constructors follow the same
    // order.
    super(owner);
    initialize();
  }

  /**
   * Creates the dialog given a parent dialog.
   * 
   * @param owner The owner dialog.
   */
  public ChooserDialog(ParentDialog owner)
  {
    super(owner);
    initialize();
  }

// /////////////////////////////////////////////////////////////////////////
// Public Interface
// /////////////////////////////////////////////////////////////////////////

  /** Returns the text type of the items managed by the dialog in the requested
   *  number. This is only used for showing messages to the user.
   *
   * @param plural True to return the plural form.
   * @return The object type name.
   */
  protected abstract String getTypeName(boolean plural);

  /**
   * Returns the icon that will be used for the items of the dialog.
   * @return The icon.
   */
  protected abstract Icon getIcon();

  /**
   * Shows the dialog in the mode requested and using the given collection of
   * items as the source for the chooser.
   * @param mode The operating mode.
   * @param items The collection of items to choose from.
   * @return The result of the dialog.
   */
  @SuppressWarnings("unchecked")
  public ChooserResult<T> show(ChooserMode mode, List<T> items)
  {
    // The mode and items must be set before the dialog is shown, because buildResult reads the
    // panel state once setVisible returns.
    setupMode(mode, items);
    setVisible(true);
    return buildResult();
  }

  /**
   * Builds the result of running the dialog.
   * @return The result.
   */
  private ChooserResult<T> buildResult()
  {
    // If the dialog was cancelled.
    if (isCancelled())
      return new ChooserResult<T>(null, null, listPanel.getAllItems());

    // If the dialog was cancelled, the result has a null name and a null item, but it still holds
    // all items, so renames done during the session reach the caller. Otherwise a selected item
    // wins. With no selection, the typed name is looked up, and the item stays null if no existing
    // item has that name.
    Named item = listPanel.getSelectedItem();
    String name = listPanel.getNameText();
    if (item == null)
    {
      item = listPanel.findByName(name);
    }

    // The cast relies on the panel holding only items of type T, as set in setupMode.
    return new ChooserResult<T>(name, (T)item, listPanel.getAllItems());
  }

  /**
   * Setups up the dialog for the given mode and items.
   * @param mode The mode.
   * @param items The items.
   */
  @SuppressWarnings("unchecked")
  private void setupMode(ChooserMode mode, List<T> items)
  {
    // The mode is stored first, because updateVisibility and updateOkButton read it back through
    // getMode().
    this.mode = mode;

    // Reset on every show, so approval from an earlier run does not carry over.
    approved = false;

    // Setup items and update visibility based on the mode.
    listPanel.setItems((List<T>)items);
    listPanel.updateVisibility();

    // Setup the text according to the mode.
    String modeText = getModeText(mode);
    // SHOW uses the plural type name. The other modes join the mode text and the singular name
    // before title-casing, e.g. "Open" plus "report" gives "Open Report".
    if (mode == ChooserMode.SHOW)
    {
      setTitle("Manage Existing " + TextUtils.toTitleCase(getTypeName(true)));
    }
    else
      setTitle(TextUtils.toTitleCase(modeText + " " + getTypeName(false)));
    getOkButton().setText(modeText);

    // Done after the items are set, so OPEN starts disabled until something is selected.
    updateOkButton();
  }

  /**
   * Returns the mode in which the dialog is running.
   * @return The mode.
   */
  public ChooserMode getMode()
  {
    return mode;
  }

  /**
   * Set the dialog as approved.
   */
  public void setApproved()
  {
    approved = true;
  }

  /**
   * Returns whether the dialog was approved or not.
   * @return True if the dialog was approved.
   */
  public boolean isApproved()
  {
    return approved;
  }

// /////////////////////////////////////////////////////////////////////////
// Overrides
// /////////////////////////////////////////////////////////////////////////

  @Override
  protected String getHelpKey()
  {
    return "";
  }

  @Override
  protected int getDefaultWidth()
  {
    return DEFAULT_WIDTH;
  }

  @Override
  protected int getDefaultHeight()
  {
    return DEFAULT_HEIGHT;
  }

  // @override
  protected void init()
  {
    super.init();

    // The listener added in addListeners and the content from createContent both use listPanel, so
    // it is created here.
    listPanel = createListPanel();
  }

  protected void addListeners()
  {
    super.addListeners();

    addComponentListener(new ComponentAdapter()
      {
        // @override
        public void componentShown(ComponentEvent e)
        {
          // Runs on every show and moves focus according to the current mode.
          listPanel.focusNameField();
        }
      });
  }

  /**
   * Subclasses may override this to supply a different panel.
   */
  protected RenameListPanel<T> createListPanel()
  {
    return new RenameListPanel<T>(this);
  }

  protected JComponent createContent()
  {
    // A single cell that fills and grows, so the list panel takes the whole dialog except a 3
    // pixel inset.
    JPanel content = new JPanel(new MigLayout(
      "insets 3",      // layout constraints
      "[fill, grow]",  // column constraints
      "[fill, grow]")  // row constraints
    );

    content.add(listPanel);

    return content;
  }

  protected void onOk()
  {
    // In SAVE mode, typing a name that already exists asks for confirmation. Answering NO returns
    // without calling super.onOk, so the default OK processing does not run.
    String typeName = getTypeName(false);

    // Check if we are overwriting in save mode.
    if (mode == ChooserMode.SAVE && listPanel.nameExists())
    {
      // Ask for confirmation.
      if (App.getInstance().confirm(this,
        TextUtils.capitalize(TextUtils.articleFor(typeName)) + " " + typeName
        + " with the selected name already exists. Do you want to overwrite it?",
        ConfirmOption.YES, ConfirmOption.NO, JOptionPane.QUESTION_MESSAGE) == ConfirmOption.NO)
        return;
    }
    // All is fine, do the default processing.
    super.onOk();
  }

  /**
   * Updates the ok button enabled status based on the mode and certain
   * conditions.
   */
  protected void updateOkButton()
  {
    // Starts disabled, so any mode not listed below leaves the button off.
    boolean enabled = false;
    switch (mode)
    {
      case OPEN:
        // In open mode we require that an item is selected.
        enabled = (listPanel.getSelectedItem() != null);
        break;

      case SAVE:
        // In save mode we require that a name is entered.
        enabled = (listPanel.getNameText().length() > 0);
        break;

      case SHOW:
        enabled = true;
        break;
    }

    getOkButton().setEnabled(enabled);
  }

  /**
   * Returns the text for the ok button according to the given mode.
   * @param mode The operating mode.
   * @return The ok button text.
   */
  protected String getModeText(ChooserMode mode)
  {
    // The enum's toString is used for both the title and the button text, so overriding this
    // changes both.
    return mode.toString();
  }
}
