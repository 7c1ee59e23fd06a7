/*
 * Builds the wizard page where the user enters the application's short name, the distribution
 * source directory and the executable directory, and writes them into the project config's
 * ApplicationConfig2 and ExecutableConfig. initConfig fills the fields from the config and
 * subscribes to the executable config's "type" property. From then on, updateType relabels the
 * first directory and hides the executable-directory row whenever the type becomes 2. Choosing a
 * directory or pressing Enter in a directory field checks it and, only if it passes, stores both
 * directories at once through saveAnchorDirectories. checkCompleted runs the same checks before
 * the wizard moves on, and a failing check jumps back to this page and focuses the bad field.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.ApplicationConfig2;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as the action listener for its own buttons and fields and as the property listener for
 * the executable config. The components are created in setupControls and must exist before
 * initConfig or updateType touch them.
 */
public class ApplicationScreen extends MelmeDorScreen implements PropertyChangeListener {

  private static final String NAME = ApplicationScreen.class.getName();
  private static final String HELP_ID = "melmedor.wizard.application";
  /**
   * Help text shown under the first directory field at first and for type 1;
   * TEXT_JAR_IN_EXE_OUTPUT_DIR replaces it for type 2.
   */
  private static final String TEXT_BASE_DIR = "The distribution source directory is the reference point for relative directories. If necessary, directories selected in a file chooser will be converted to relative directories.";
  private static final String TEXT_JAR_IN_EXE_OUTPUT_DIR = "The output directory is the directory where the executable will be copied.";
  private static final String TEXT_EXECUTABLE_DIR = "The generated executable will be copied to the executable directory. The executable directory must be below the distribution source directory. If the executable directory is left empty, it will be the same as the distribution source directory.";

  private JTextField txtApplicationName;
  private JTextField txtDistSourceDir;
  private JButton btnChooseDistSourceDir;
  DisplayTextArea dtxaDistSourceDir;
  private JTextField txtExecutableDir;
  private JButton btnChooseExecutableDir;
  DisplayTextArea dtxaExecutableDir;

  private JLabel lblDistSourceDir;
  private JLabel lblExecutableDir;

  public ApplicationScreen(MelmeDorWizard wizard) {
    super(wizard, NAME);
    initScreen();
  }

  public String getHelpId() {
    return HELP_ID;
  }

  /**
   * Reacts only to "type"; the new value arrives as an Integer and is unboxed for updateType.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    if (propertyChangeEvent.getPropertyName().equals("type")) {
      updateType((Integer)propertyChangeEvent.getNewValue());
    }
  }

  /**
   * Text fields fire an action when Enter is pressed, so a typed directory is checked and saved
   * just like a chooser selection. Both directories are saved together, but only when the field
   * that fired passes its own check; any other source goes to the superclass.
   */
  public void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
    if (src == btnChooseExecutableDir)
      doChooseExecutableDir();
    else if (src == btnChooseDistSourceDir)
      doChooseDistSourceDir();
    else if (src == txtDistSourceDir) {
      if (checkDistSourceDirectory())
        saveAnchorDirectories();
    }
    else if (src == txtExecutableDir) {
      if (checkExecutableDirectory())
        saveAnchorDirectories();
    }
    else
      super.actionPerformed(event);
  }

  /**
   * The && chain stops at the first failure, so later checks and their dialogs run only when every
   * earlier one passed. The order is: source-directory field, application name, source directory
   * exists, then executable directory.
   */
  public boolean checkCompleted() {
    String phase = "application";
    boolean passed = checkTextField(phase, txtDistSourceDir, "distribution source directory");
    return passed
           && checkTextField(phase, txtApplicationName, "name of your application")
           && checkDistSourceDirectory()
        && checkExecutableDirectory();
  }

  protected String getTitle() {
    return "Configure application";
  }

  /**
   * Fills the fields from the config, then registers for "type" changes and calls updateType once
   * with the current type. This makes the layout match before any change event arrives.
   */
  protected void initConfig() {
    super.initConfig();
    ProjectConfig2 config = getConfig();
    ApplicationConfig2 applicationConfig = config.getApplicationConfig();
    txtApplicationName.setText(applicationConfig.getApplicationName(false));
    txtDistSourceDir.setText(applicationConfig.getDistributionSourceDir());
    ExecutableConfig executableConfig = config.getExecutableConfig();
    txtExecutableDir.setText(executableConfig.getExecutableDir(false));
    executableConfig.addPropertyChangeListener("type", this);
    updateType(executableConfig.getType());
  }

  protected void saveConfig() {
    super.initConfig();
    saveAnchorDirectories();
    getConfig().getApplicationConfig().setApplicationName(txtApplicationName.getText().trim());
  }

  /**
   * Writes both trimmed directory fields into the config together; called after a successful check
   * and from saveConfig.
   */
  private void saveAnchorDirectories() {
    ProjectConfig2 config = getConfig();
    config.getApplicationConfig().setDistributionSourceDir(txtDistSourceDir.getText().trim());
    config.getExecutableConfig().setExecutableDir(txtExecutableDir.getText().trim());
  }

  protected void setupControls() {
    super.setupControls();
    txtApplicationName = new JTextField();
    txtDistSourceDir = new JTextField();
    btnChooseDistSourceDir = WizardUtil.createChooserButton();
    dtxaDistSourceDir = new DisplayTextArea();
    dtxaDistSourceDir.setText(TEXT_BASE_DIR);
    txtExecutableDir = new JTextField();
    btnChooseExecutableDir = WizardUtil.createChooserButton();
    dtxaExecutableDir = new DisplayTextArea();
    dtxaExecutableDir.setText(TEXT_EXECUTABLE_DIR);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    btnChooseDistSourceDir.addActionListener(this);
    btnChooseExecutableDir.addActionListener(this);
    txtDistSourceDir.addActionListener(this);
    txtExecutableDir.addActionListener(this);
    // On every resize both help text areas are invalidated and the screen revalidated, so they are
    // laid out again for the new width.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        dtxaDistSourceDir.invalidate();
        dtxaExecutableDir.invalidate();
        validate();
      }
    });
  }

  /**
   * Adds the two panels one below the other using the caller's constraints. gridy is advanced
   * after each, so whatever the caller adds next lands on a new row.
   */
  protected void addScreenContent(GridBagConstraints constr) {

    //
    // application name
    //
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.weightx = 1;
    add(createGeneralPanel(), constr);
    constr.gridy++;

    //
    // directories
    //
    add(createDirectoriesPanel(), constr);
    constr.gridy++;

  } // addScreenContent



  private JPanel createGeneralPanel() {
    JPanel pnlGeneral = createBorderPanel("General", new GridBagLayout());
    Insets insets = getBorderPanelInsets();
    GridBagConstraints constr = new GridBagConstraints();
    constr.anchor = GridBagConstraints.WEST;
    constr.gridx = 0;
    constr.insets = getBorderPanelInsets();
    constr.insets = insets;
    constr.gridy = 0;
    pnlGeneral.add(new JLabel("Short name of your application:"), constr);
    constr.gridx = 1;
    constr.weightx = 1;
    constr.fill = GridBagConstraints.HORIZONTAL;
    pnlGeneral.add(txtApplicationName, constr);
    return pnlGeneral;
  }

  /**
   * Lays out a grid with labels in column 0, text fields in column 1 and chooser buttons in column
   * 2. The inputs sit on rows 0 and 2, and the help texts on rows 1 and 3 span columns 1 and 2.
   * Top-row insets keep the top gap, the lower rows drop it, and the buttons get no left inset so
   * they sit against their fields.
   */
  private JPanel createDirectoriesPanel() {
    JPanel pnlSourceDirectories = createBorderPanel("Directories", new GridBagLayout());
    Insets insets = getBorderPanelInsets();
    Insets topInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets bottomInsets = new Insets(0, insets.left, 0, insets.right);
    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.anchor = GridBagConstraints.WEST;
    constr.insets = topInsets;
    constr.gridy = 0;
    // The labels are kept in fields so updateType can relabel and hide them later.
    pnlSourceDirectories.add(lblDistSourceDir = new JLabel("Distribution source directory:"), constr);
    constr.insets = bottomInsets;
    constr.gridy = 2;
    pnlSourceDirectories.add(lblExecutableDir = new JLabel("Executable directory:"), constr);

    constr.gridx = 2;
    constr.insets = new Insets(topInsets.top, 0, 0, topInsets.right);
    constr.gridy = 0;
    pnlSourceDirectories.add(btnChooseDistSourceDir, constr);
    constr.gridy = 2;
    constr.insets = new Insets(0, 0, 0, bottomInsets.right);
    pnlSourceDirectories.add(btnChooseExecutableDir, constr);

    constr.gridx = 1;
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.weightx = 1;
    constr.insets = new Insets(insets.top, insets.left, 0, 0);
    constr.gridy = 0;
    pnlSourceDirectories.add(txtDistSourceDir, constr);
    constr.insets = new Insets(bottomInsets.top, bottomInsets.left, 0, 0);
    constr.gridy = 2;
    pnlSourceDirectories.add(txtExecutableDir, constr);

    constr.gridx = 1;
    constr.gridwidth = 2;
    constr.insets = insets;
    constr.gridy = 1;
    // This sets bottom on the Insets object taken from getBorderPanelInsets, leaving a 15-pixel
    // gap between the source help text and the executable row below it.
    constr.insets.bottom = 15;
    pnlSourceDirectories.add(dtxaDistSourceDir, constr);
    // Insets are fetched again rather than reusing insets, whose bottom was just changed to 15.
    constr.insets = getBorderPanelInsets();
    constr.gridy = 3;
    pnlSourceDirectories.add(dtxaExecutableDir, constr);
    return pnlSourceDirectories;
  }

  /**
   * Stores the chooser's parent directory as the last directory, so the next chooser opens one
   * level above the chosen folder. The path is shown as picked and saved only if it exists.
   */
  private void doChooseDistSourceDir() {
    File file = WizardUtil.chooseDirectory(getParentWindow(), getLastDirectory(), "Choose distribution source directory");
    if (file != null) {
      setLastDirectory(file.getParentFile());
      txtDistSourceDir.setText(file.toString());
      if (checkDistSourceDirectory())
        saveAnchorDirectories();
    }
  }

  /**
   * Saves the current fields first, so the config that getOutputDir reads reflects what is typed
   * now. The chooser opens there, and the picked directory is passed through the config's
   * resolveFile before being shown, checked and saved.
   */
  private void doChooseExecutableDir() {
    saveAnchorDirectories();
    File initialDir = MelmeDorCompiler.getOutputDir(getConfig());
    File file = WizardUtil.chooseDirectory(getParentWindow(), initialDir, "Choose output directory");
    if (file != null) {
      file = getConfig().resolveFile(file);
      txtExecutableDir.setText(file.toString());
      if (checkExecutableDirectory())
        saveAnchorDirectories();
    }
  }

  /**
   * Resolves the trimmed text through fileRelativeToMelmeDorConfig and requires it to exist. On
   * failure the wizard returns to the application phase, focuses the field and shows a message.
   */
  private boolean checkDistSourceDirectory() {
    File newAnchorDir = MelmeDorCompiler.fileRelativeToMelmeDorConfig(txtDistSourceDir.getText().trim(), getConfig());
    if (!newAnchorDir.exists()) {
      skipToPhase("application");
      txtDistSourceDir.requestFocus();
      Exe4JGUIHelper.showMessage(getParentWindow(), "The specified distribution source directory does not exist.", 2);
      return false;
    }
    return true;
  }

  /**
   * Checks run in order: type 2 passes, blank passes, then the directory under the resolved source
   * directory must exist, and only then must the text be relative with no ".." anywhere. Example:
   * source "dist" and text "bin" require dist/bin to exist. Text like "../bin" is refused by one
   * check or the other, as is any name containing "..".
   */
  private boolean checkExecutableDirectory() {
    // no check necessary for Jar In Exe
    if (getConfig().getExecutableConfig().getType() == 2)
      return true;

    // empty is always OK
    String strExecutableDir = txtExecutableDir.getText().trim();
    if (strExecutableDir.length() == 0)
      return true;

    File baseDir = MelmeDorCompiler.fileRelativeToMelmeDorConfig(txtDistSourceDir.getText().trim(), getConfig());
    // Joining the text onto the source directory makes the existence check test the location under
    // the source directory, not a path relative to the process's working directory.
    File executableDir = new File(baseDir, strExecutableDir);
    if (!executableDir.exists()) {
      skipToPhase("application");
      txtExecutableDir.requestFocus();
      Exe4JGUIHelper.showMessage(getParentWindow(), "The specified directory for the executable does not exist.", 2);
      return false;
    }
    File dir = new File(strExecutableDir);
    if (dir.isAbsolute() || strExecutableDir.indexOf("..") > -1) {
      skipToPhase("application");
      txtExecutableDir.requestFocus();
      Exe4JGUIHelper.showMessage(getParentWindow(), "The output directory must be relative and below\nthe distribution source directory.", 2);
      return false;
    }
    return true;
  }

  /**
   * Type 2 relabels the first directory as the output directory and hides the whole
   * executable-directory row. Type 1 restores the source-directory texts, and any other type keeps
   * the current texts but shows the row. Invalidating the help text and validating re-lays out the
   * panel after the change.
   */
  private void updateType(int type) {
    boolean visible = true;
    if (type == 1) {
      lblDistSourceDir.setText("Distribution source directory:");
      dtxaDistSourceDir.setText(TEXT_BASE_DIR);
    }
    else if (type == 2) {
      visible = false;
      lblDistSourceDir.setText("Output directory:");
      dtxaDistSourceDir.setText(TEXT_JAR_IN_EXE_OUTPUT_DIR);
    }
    lblExecutableDir.setVisible(visible);
    txtExecutableDir.setVisible(visible);
    dtxaExecutableDir.setVisible(visible);
    btnChooseExecutableDir.setVisible(visible);
    dtxaDistSourceDir.invalidate();
    validate();
  }

}
