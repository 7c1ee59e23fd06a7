/*
 * Executable settings screen that adds an optional icon file to what BaseExecutableScreen
 * provides: a checkbox enables an icon path field and a chooser button, and the chooser fills the
 * field with the picked file. initConfig, saveConfig, checkEnabled and checkCompleted each combine
 * the base behavior with the icon state. addSpecial puts the checkbox and the field/button panel
 * into the given panel as a single row.
 */
package com.melmedor.wizard.screens;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutableScreen extends BaseExecutableScreen {

  private static final String HELP_ID = "melmedor.wizard.executable";

  protected JCheckBox chkIconSet;
  private JTextField txtIcon;
  private JButton btnChooseIcon;

  public ExecutableScreen(MelmeDorWizard wizard) {
    super(wizard);
    initScreen();
  }

  public String getHelpId() {
    return HELP_ID;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == btnChooseIcon) {
      doChooseIconFile();
    } else if (source == chkIconSet) {
      checkEnabled();
    } else {
      super.actionPerformed(evt);
    }
  }

  /**
   * The icon path is checked only after the base checks pass, and only when the icon checkbox is
   * selected.
   */
  public boolean checkCompleted() {
    return super.checkCompleted() && (!chkIconSet.isSelected() ||
            checkTextField("executable", txtIcon, "icon file for the executable"));
  }

  protected void initConfig() {
    ExecutableConfig config = getConfig().getExecutableConfig();
    txtIcon.setText(config.getIconFile(false));
    chkIconSet.setSelected(config.isIconSet());
    super.initConfig();
  }

  protected void saveConfig() {
    super.saveConfig();
    ExecutableConfig config = getConfig().getExecutableConfig();
    // The path is trimmed before it is stored, so surrounding blanks are not saved, including the
    // single space the field starts with.
    config.setIconFile(txtIcon.getText().trim());
    config.setIconSet(chkIconSet.isSelected());
  }

  protected void setupControls() {
    super.setupControls();
    btnChooseIcon = WizardUtil.createChooserButton();
    txtIcon = new JTextField(" ");
    chkIconSet = new JCheckBox(" Icon File:");
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    btnChooseIcon.addActionListener(this);
    chkIconSet.addActionListener(this);
  }

  /**
   * Opens a chooser limited to ICO_SUFFIXES, starting in the last used directory. A non-null
   * result remembers its parent folder for the next chooser and puts the full path in the field; a
   * null result leaves both unchanged.
   */
  private void doChooseIconFile() {
    File f = WizardUtil.chooseFile(getParentWindow(), getLastDirectory(), "Choose icon file", ICO_SUFFIXES, "Icon files");
    if (f != null) {
      setLastDirectory(f.getParentFile());
      txtIcon.setText(f.toString());
    }
  }

  /**
   * The icon field and button follow the icon checkbox, after the base controls have been updated.
   */
  protected void checkEnabled() {
    super.checkEnabled();
    boolean selected = chkIconSet.isSelected();
    txtIcon.setEnabled(selected);
    btnChooseIcon.setEnabled(selected);
  }

  /**
   * Starts a new row at column 0 for the checkbox and fills column 1 with the field/button panel;
   * the returned 1 matches the single row added.
   */
  protected int addSpecial(JPanel panel, GridBagConstraints gbc) {
    gbc.gridy++;
    gbc.gridx = 0;
    panel.add(chkIconSet, gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createIconControlPanel(), gbc);
    return 1;
  }

  /**
   * Wraps the horizontal box in a GridBagLayout panel with weight 1 and horizontal fill, so the
   * box stretches across the cell and the button stays at its right end.
   */
  private JPanel createIconControlPanel() {
    JPanel panel1 = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    Box panel = Box.createHorizontalBox();
    panel.add(txtIcon);
    panel.add(btnChooseIcon);
    panel1.add(panel, gbc);
    return panel1;
  }

  protected String getSuffixHintText() {
    return ".exe";
  }

}
