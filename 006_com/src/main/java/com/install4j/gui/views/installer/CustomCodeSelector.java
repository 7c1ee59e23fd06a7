package com.install4j.gui.views.installer;

import com.welneria.framework.gui.ListSelector;
import com.install4j.Install4JGUIHelper;
import com.install4j.config2.CustomCode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The custom code selector is used to maintain the list of custom code entries.
 *
 * @see     CustomCodeEntryDialog
 */
public class CustomCodeSelector extends ListSelector {
  /**
   * The icons are loaded once and shared by every rendered cell.
   */
  private static final Icon ICON_CCE_FILE = Install4JGUIHelper.loadIcon("file.png");
  private static final Icon ICON_CCE_DIRECTORY = Install4JGUIHelper.loadIcon("cpe_directory.png");
  private static final Icon ICON_CCE_ARCHIVE = Install4JGUIHelper.loadIcon("cpe_archive.png");

  private CustomCodeTab customCodeTab;
  private CustomCodeEntryDialog customCodeEntryDialog;

  /**
   * Creates an instance of
   * <code>CustomCodeSelector</code> and initializes it.
   *
   * @param   customCodeTab    the custom code tab
   */
  public CustomCodeSelector(CustomCodeTab customCodeTab) {
    super(customCodeTab);
    this.customCodeTab = customCodeTab;
  }

  /**
   * Creates a <code>ListCellRenderer</code> for the <code>JList</code> of
   * custom code entries.
   */
  protected ListCellRenderer createCellRenderer() {
    return new CustomCodeCellRenderer();
  }

  /**
   * Shows a dialog to add a new custom code entry.
   */
  protected void doAdd() {
    // The dialog is created on first use and reused afterwards; getNewEntry clears its fields each
    // time.
    if (customCodeEntryDialog == null)
      customCodeEntryDialog = new CustomCodeEntryDialog(customCodeTab);
    Object vce = customCodeEntryDialog.getNewEntry();

    // Null means nothing was created, and then neither the list nor the config changes.
    if (vce != null) {
      customCodeTab.getFrame().setConfigModified(true);
      listModel.addElement(vce);
      // Synchronization runs after the list model changes, so the config sees the new entry.
      customCodeTab.synchronizeConfig();
    }
  }

  /**
   * Removes selected entries.
   */
  protected void doRemove() {
    super.doRemove();
    // The base class changes the list first, so synchronizing afterwards carries the new contents
    // into the config.
    customCodeTab.synchronizeConfig();
    customCodeTab.getFrame().setConfigModified(true);
  }

  /**
   * Moves the select entry up in the list.
   */
  protected void doUp() {
    super.doUp();
    // Synchronizing after the move keeps the config in the order shown in the list.
    customCodeTab.synchronizeConfig();
    customCodeTab.getFrame().setConfigModified(true);
  }

  /**
   * Moves the select entry down in the list.
   */
  protected void doDown() {
    super.doDown();
    customCodeTab.synchronizeConfig();
    customCodeTab.getFrame().setConfigModified(true);
  }

  /**
   * Returns the text for the add button.
   *
   * @return the text for the add button
   */
  protected String getAddTypeVerbose() {
    return "custom code entry";
  }

  /**
   * A list renderer that renders a custom code entry in a list.
   */
  public static class CustomCodeCellRenderer extends DefaultListCellRenderer {

    /**
     * Returns a component that has been configured to display the specified
     * custom code entry.
     *
     * @param list The JList we're painting.
     * @param value The value returned by list.getModel().getElementAt(index).
     * @param index The cells index.
     * @param isSelected True if the specified cell was selected.
     * @param cellHasFocus True if the specified cell has the focus.
     * @return A component whose paint() method will render the specified value.
     * @see javax.swing.JList
     * @see javax.swing.ListSelectionModel
     * @see javax.swing.ListModel
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Unselected cells stay transparent and show the list background; only selected cells paint
      // the selection color.
      setOpaque(isSelected);

      // Values of any other type show the empty icon with "unknown entry".
      Icon icon = Install4JGUIHelper.ICON_EMPTY;
      String text = "unknown entry";
      if (value instanceof CustomCode.FileEntry) {
        icon = ICON_CCE_FILE;
        String location = ((CustomCode.FileEntry)value).getLocation(false);
        // The suffix check ignores case, so "A.CLASS" is also shown as a class file.
        if (location.toLowerCase().endsWith(".class"))
          text = "Class file " + location;
        else
          text = "Resource file " + location;
      }
      else if (value instanceof CustomCode.DirectoryEntry) {
        icon = ICON_CCE_DIRECTORY;
        CustomCode.DirectoryEntry ce = (CustomCode.DirectoryEntry)value;
        text = "Directory " + ce.getLocation(false);
      }

      else if (value instanceof CustomCode.ArchiveEntry) {
        icon = ICON_CCE_ARCHIVE;
        CustomCode.ArchiveEntry ce = (CustomCode.ArchiveEntry)value;
        text = "Archive " + ce.getLocation(false);
      }


      // The same component is returned for every cell, so icon and text are set on each call.
      setIcon(icon);
      setText(text);
      return this;
    }
  }
}
