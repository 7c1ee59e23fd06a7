package com.melmedor.wizard.screens;

import com.melmedor.config.model.VersionInfo;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class BaseVersionInfoScreen extends MelmeDorScreen {

  /**
   * Column count for the version and internal name fields; a non-zero count also makes
   * addTextField keep them at natural width instead of stretching them.
   */
  protected static final int SHORT_TEXTFIELD_COLUMNS = 20;

  private static final String VERSION_RESOURCE_TEXT = MelmeDorApplication.NAME + " can generate " +
          "a version info resource for Windows executables. This information is " +
          "displayed, for example, as a tab in the Windows explorer property dialog.\n";

  private JCheckBox chkIncluded;
  private JTextField txtFileVersion;
  private JTextField txtInternalName;
  private JTextField txtFileDescription;
  private JTextField txtLegalCopyright;

  public BaseVersionInfoScreen(MelmeDorWizard wizard, String s) {
    super(wizard, s);
  }

  /**
   * Only the checkbox is handled here; events from any other source go to the superclass handler.
   */
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == chkIncluded) {
      checkEnabled();
    } else {
      super.actionPerformed(evt);
    }
  }

  /**
   * When the checkbox is off, nothing is validated. Otherwise the checks run in order and && stops
   * at the first failure, so at most one warning appears for a single press.
   */
  public boolean checkCompleted() {
    String name = "redirection";
    return !isIncluded() || (checkTextField(name, txtInternalName, "internal name")
      && checkTextField(name, txtFileDescription, "file description")
      && checkTextField(name, txtLegalCopyright, "legal copyright")
      && checkVersion(txtFileVersion, "product version"));
  }

  /**
   * The controls are reloaded from the configuration before the superclass activation, so the
   * screen shows the current model each time it is entered.
   */
  public void activate() {
    initConfig();
    super.activate();
  }

  protected void initConfig() {
    super.initConfig();
    VersionInfo versionInfoConfig = getConfig().getExecutableConfig().getVersionInfoConfig();
    chkIncluded.setSelected(versionInfoConfig.isInclude());
    txtFileVersion.setText(versionInfoConfig.getFileVersion(false));
    txtInternalName.setText(versionInfoConfig.getInternalName(false));
    txtFileDescription.setText(versionInfoConfig.getFileDescription(false));
    txtLegalCopyright.setText(versionInfoConfig.getLegalCopyright(false));
    // This must run after setSelected, because setSelected on a checkbox does not fire an action
    // event and so would not update the fields on its own.
    checkEnabled();
  }

  protected void saveConfig() {
    super.initConfig();
    VersionInfo versionInfoConfig = getConfig().getExecutableConfig().getVersionInfoConfig();
    versionInfoConfig.setInclude(chkIncluded.isSelected());
    // Only the version is trimmed, which matches the trimmed text that checkVersion validates; the
    // other three strings are stored as typed.
    versionInfoConfig.setFileVersion(txtFileVersion.getText().trim());
    versionInfoConfig.setInternalName(txtInternalName.getText());
    versionInfoConfig.setFileDescription(txtFileDescription.getText());
    versionInfoConfig.setLegalCopyright(txtLegalCopyright.getText());
  }

  protected void setupControls() {
    super.setupControls();

    chkIncluded = new JCheckBox(" Generate version info resource");

    txtFileVersion = new JTextField(" ", SHORT_TEXTFIELD_COLUMNS);
    WizardUtil.makeFixedSize(txtFileVersion);
    txtInternalName = new JTextField(" ", SHORT_TEXTFIELD_COLUMNS);
    WizardUtil.makeFixedSize(txtInternalName);

    txtFileDescription = new JTextField(" ");
    txtLegalCopyright = new JTextField(" ");
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    chkIncluded.addActionListener(this);
  }

  /**
   * Rows are placed from top to bottom: the explanatory text, the checkbox, any subclass rows from
   * addBefore, the file version row with the subclass hint text, the three other fields, and then
   * the addAfter rows.
   */
  protected void addScreenContent(GridBagConstraints gbc) {
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    addDisplayTextArea(VERSION_RESOURCE_TEXT, gbc);

    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 0, 10, 0);
    gbc.weightx = 0;
    add(chkIncluded, gbc);

    // After the checkbox the grid narrows to single cells, so labels and fields take columns 0 and
    // 1.
    gbc.gridy++;
    gbc.gridwidth = 1;

    /** add any sub-class specific components */
    gbc.insets.bottom = 0;
    gbc.anchor = GridBagConstraints.WEST;
    // Subclass rows are added with a zero bottom inset and west anchor, because the Insets object
    // created above is shared by all later rows.
    addBefore(gbc);

    addTextField(txtFileVersion, "File version:", gbc);

    gbc.gridx = 1;
    addDisplayTextArea(getVersionText(), gbc);

    addTextField(txtInternalName, "Internal name:", gbc);
    addTextField(txtFileDescription, "File description:", gbc);
    addTextField(txtLegalCopyright, "Legal copyright:", gbc);

    addAfter(gbc);

    // Restores the two-column width that getMaxGridWidth reports, for content added after this
    // method.
    gbc.gridwidth = 2;
  }

  protected abstract String getVersionText();

  protected void addBefore(GridBagConstraints gbc) { }

  protected void addAfter(GridBagConstraints gbc) { }

  protected boolean isIncluded() {
    return chkIncluded.isSelected();
  }

  protected void checkEnabled() {
    boolean selected = chkIncluded.isSelected();
    txtFileVersion.setEnabled(selected);
    txtInternalName.setEnabled(selected);
    txtFileDescription.setEnabled(selected);
    txtLegalCopyright.setEnabled(selected);
  }

  protected int getMaxGridWidth() {  // 2 is default
    return 2;
  }

  /**
   * Validity is decided by the compiler's VersionInfo.isValidVersion, a different class from the
   * config model imported above, which is why the name is fully qualified. On failure a warning is
   * shown and focus moves to the field before false is returned.
   */
  protected boolean checkVersion(JTextField txtControl, String title) {
    if (!com.melmedor.compiler.resource.VersionInfo.isValidVersion(txtControl.getText().trim())) {
      Exe4JGUIHelper.showMessage(getParentWindow(), "The " + title + " is invalid. It must be composed of a maximum of 4 numbers,\n" +
              "separated by spaces, commas or dots.", JOptionPane.WARNING_MESSAGE);
      txtControl.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Places one label and field row. The label goes in column 0, indented by CHECKBOX_WIDTH, and
   * the wrapped field goes in column 1 with a 10 pixel right inset. Fields with a column count
   * (such as the 20-column ones) keep their width, and zero-column fields fill horizontally.
   * Resetting gridx to 0 and advancing gridy makes successive calls stack rows.
   */
  protected void addTextField(JTextField txtField, String labelText, GridBagConstraints gbc) {
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.gridx = 0;
    gbc.insets.left = CHECKBOX_WIDTH;
    gbc.insets.right = 0;
    add(new JLabel(labelText), gbc);
    gbc.weightx = 1.0;
    if (txtField.getColumns() == 0) {
      gbc.fill = GridBagConstraints.HORIZONTAL;
    } else {
      gbc.fill = GridBagConstraints.NONE;
    }
    gbc.gridx = 1;
    gbc.insets.right = 10;
    gbc.insets.left = 0;
    add(getMelmeDorWizard().wrapTextField(txtField), gbc);
    gbc.gridx = 0;
    gbc.gridy++;
  }

}
