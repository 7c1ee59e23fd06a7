/*
 * Builds the tab where the distribution tree is edited. setupControls creates the FilesControl and
 * wires its new-content, new-folder, edit, delete and rename actions into a Files menu and into
 * four buttons; setupComponent then lays out a label, the button row and the control, so
 * setupControls must run first. Because the menu items and buttons share the same Action objects,
 * enabling or disabling an action in the control affects both at once. select installs the menu on
 * the frame each time the tab is chosen, and initConfig and synchronizeConfig pass configuration
 * reads and writes through to the control.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomMenu;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.FilesSection;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

public class FilesDefinitionTab extends AbstractTab {
  private static final String HELP_ID = "install4j.steps.files.definition";

  private FilesControl filesControl;
  private JMenu extraMenu;
  private JButton btnNewContent, btnNewFolder, btnEdit, btnDelete;

  public FilesDefinitionTab(FilesSection section) {
    super(section);
  }

  public FilesControl getFilesControl() {
    return filesControl;
  }

  public void select() {
    super.select();
    getSection().getFrame().setExtraMenu(extraMenu);
  }

  public String getHeaderDescriptionText() {
    return "In this step, you collect all files and directories that you would like to distribute " +
      "with your media files. Use drag and drop to move entries in the definition tree.";
  }

  /**
   * The flag alone chooses the call: update on initialization, read on every later call.
   */
  public void initConfig(boolean initializing) {
    if (initializing)
      filesControl.update();
    else
      filesControl.read();
  }

  public void synchronizeConfig() {
    filesControl.synchronizeConfig();
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();
    // setupComponent places these buttons and the control, so they must exist before it runs.
    filesControl = new FilesControl((FilesSection)getSection());
    extraMenu = new CustomMenu("Files");
    extraMenu.setMnemonic('F');
    extraMenu.add(filesControl.getFilesNewContentAction());
    extraMenu.add(filesControl.getFilesNewFolderAction());
    extraMenu.addSeparator();
    extraMenu.add(filesControl.getFilesEditAction());
    extraMenu.add(filesControl.getFilesDeleteAction());
    extraMenu.add(filesControl.getFolderRenameAction());

    btnNewContent = new JButton(filesControl.getFilesNewContentAction());
    btnNewFolder = new JButton(filesControl.getFilesNewFolderAction());
    btnEdit = new JButton(filesControl.getFilesEditAction());
    // setText changes only the button's label; the menu item keeps the action's own name.
    btnEdit.setText("Edit");
    btnDelete = new JButton(filesControl.getFilesDeleteAction());
    btnDelete.setText("Delete");
  }

  protected void setupComponent() {
    super.setupComponent();
    GridBagConstraints gridbagconstraints = new GridBagConstraints();
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 0;
    gridbagconstraints.anchor = GridBagConstraints.SOUTHWEST;
    // The label is indented by two pixels, and the inset is restored afterwards so the button box
    // in column 1 uses the unchanged insets.
    gridbagconstraints.insets.left += 2;
    add(new JLabel("Definition of distribution tree:"), gridbagconstraints);
    gridbagconstraints.insets.left -= 2;
    gridbagconstraints.anchor = GridBagConstraints.EAST;
    gridbagconstraints.gridx = 1;
    Box boxButtons = Box.createHorizontalBox();
    // New-content and new-folder form one group and edit and delete another, with an 8-pixel strut
    // between the groups.
    boxButtons.add(ButtonUtil.createHorizontalButtonBox(new Component[]{btnNewContent, btnNewFolder}, 0));
    boxButtons.add(Box.createHorizontalStrut(8));
    boxButtons.add(ButtonUtil.createHorizontalButtonBox(new Component[]{btnEdit, btnDelete}, 0));
    add(boxButtons, gridbagconstraints);
    // The control takes the second row, spans both columns and receives all extra space in both
    // directions.
    gridbagconstraints.gridy++;
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridwidth = 2;
    gridbagconstraints.weightx = 1;
    gridbagconstraints.weighty = 1;
    gridbagconstraints.fill = GridBagConstraints.BOTH;
    add(filesControl, gridbagconstraints);
  }
}
