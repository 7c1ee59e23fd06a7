/*
 * Provides the shared wizard page for executable settings: launch mode, executable name,
 * single-instance and stderr-failure flags, and an optional working directory, all kept in the
 * project's ExecutableConfig. Subclasses add their own rows through addSpecial, supply the hint
 * beside the name field, and can hide the service option with isServiceEnabled. initConfig copies
 * the config into the controls and saveConfig copies them back. The mode buttons, by contrast,
 * change the config's stderr and stdout redirection the moment they are clicked, not at save time.
 */
package com.melmedor.wizard.screens;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class BaseExecutableScreen extends MelmeDorScreen {

  public static final String[] ICO_SUFFIXES = {"ico"};
  private static final String NAME = BaseExecutableScreen.class.getName();

  /**
   * Column count that sets the width of the name and working-directory fields.
   */
  private static final int TEXTFIELD_COLUMNS = 20;

  private JRadioButton rdoModeGUI;
  private JRadioButton rdoModeConsole;
  private JRadioButton rdoModeService;
  private ButtonGroup btnMode;
  private JTextField txtExecutableName;
  private JCheckBox chkChangeWorkingDirectory;
  private JTextField txtWorkingDirectory;
  private JCheckBox chkSingleInstance;
  private JCheckBox chkFailOnOutputInStderr;

  public BaseExecutableScreen(MelmeDorWizard wizard) {
    super(wizard, NAME);
  }

  /**
   * The working-directory checkbox only toggles field enablement, while each mode button adjusts
   * redirection on the config immediately.
   */
  public void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
    if (src == chkChangeWorkingDirectory)
      checkEnabled();
    else if (src == rdoModeGUI)
      doModeGUI();
    else if (src == rdoModeConsole)
      doModeConsole();
    else if (src == rdoModeService)
      doModeService();
    else
      super.actionPerformed(event);
  }

  /**
   * The name is checked first and short-circuits the rest; the working directory is required only
   * while its checkbox is selected.
   */
  public boolean checkCompleted() {
    String phase = "executable";
    return checkTextField(phase, txtExecutableName, "name of the executable")
           && (!chkChangeWorkingDirectory.isSelected() || checkTextField(phase, txtWorkingDirectory, "working directory for the executable"));
  }

  protected String getTitle() {
    return "Configure executable";
  }

  protected void initConfig() {
    super.initConfig();
    ExecutableConfig executableConfig = getConfig().getExecutableConfig();
    // mode
    int executableMode = executableConfig.getExecutableMode();
    // Mode numbers 1, 2 and 3 map to the GUI, console and service buttons; saveConfig uses the
    // same mapping in reverse.
    rdoModeGUI.setSelected(executableMode == 1);
    rdoModeConsole.setSelected(executableMode == 2);
    rdoModeService.setSelected(executableMode == 3);
    if (rdoModeService.isSelected() && !rdoModeService.isVisible()) // service is selected but hidden
      rdoModeConsole.setSelected(true); // must select some console
    // name
    txtExecutableName.setText(executableConfig.getExecutableName(false));
    // working dir
    chkChangeWorkingDirectory.setSelected(executableConfig.isChangeWorkingDirectory());
    txtWorkingDirectory.setText(executableConfig.getWorkingDirectory(false));
    // single instance
    chkSingleInstance.setSelected(executableConfig.isSingleInstance());
    // With all flags loaded, checkEnabled below makes the working-directory field's enablement
    // follow the loaded checkbox.
    chkFailOnOutputInStderr.setSelected(executableConfig.isFailOnStderrOutput());
    // check enablement
    checkEnabled();
  }

  /**
   * If no mode button is selected, the stored mode is left unchanged. The working-directory text
   * is saved even when the checkbox is off, so it is kept for later.
   */
  protected void saveConfig() {
    super.initConfig();
    ExecutableConfig executableConfig = getConfig().getExecutableConfig();
    // mode
    if (rdoModeGUI.isSelected())
      executableConfig.setExecutableMode(1);
    else if (rdoModeConsole.isSelected())
      executableConfig.setExecutableMode(2);
    else if (rdoModeService.isSelected())
      executableConfig.setExecutableMode(3);
    // name
    executableConfig.setExecutableName(txtExecutableName.getText().trim());
    // working dir
    executableConfig.setChangeWorkingDirectory(chkChangeWorkingDirectory.isSelected());
    executableConfig.setWorkingDirectory(txtWorkingDirectory.getText().trim());
    // single instance
    executableConfig.setSingleInstance(chkSingleInstance.isSelected());
    executableConfig.setFailOnStderrOutput(chkFailOnOutputInStderr.isSelected());
  }

  protected void setupControls() {
    super.setupControls();
    //
    // mode
    //
    rdoModeGUI = new JRadioButton("GUI application");
    rdoModeConsole = new JRadioButton("Console application");
    rdoModeService = new JRadioButton("Service");
    // Hidden when a subclass disables services; initConfig then falls back to console when the
    // config holds mode 3.
    rdoModeService.setVisible(isServiceEnabled());
    // The ButtonGroup makes the three modes mutually exclusive.
    btnMode = new ButtonGroup();
    btnMode.add(rdoModeGUI);
    btnMode.add(rdoModeConsole);
    btnMode.add(rdoModeService);
    //
    // name
    //
    txtExecutableName = new JTextField(TEXTFIELD_COLUMNS);
    WizardUtil.makeFixedSize(txtExecutableName);
    //
    // working dir
    //
    chkChangeWorkingDirectory = new JCheckBox(" Change working directory to:");
    txtWorkingDirectory = new JTextField(TEXTFIELD_COLUMNS);
    WizardUtil.makeFixedSize(txtWorkingDirectory);

    //
    // single instance
    //
    chkSingleInstance = new JCheckBox(" allow only a single running instance of the application");

    chkFailOnOutputInStderr = new JCheckBox(" Fail if an exception in the main thread is thrown");
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    chkChangeWorkingDirectory.addActionListener(this);
    rdoModeGUI.addActionListener(this);
    rdoModeConsole.addActionListener(this);
    rdoModeService.addActionListener(this);
  }

  /**
   * Stretches the executable panel across the width, then resets fill and weight so the advanced
   * button keeps its natural size.
   */
  protected void addScreenContent(GridBagConstraints constr) {

    //
    // executable panel
    //
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.weightx = 1;
    add(createExecutablePanel(), constr);
    constr.gridy++;

    //
    // advanced button
    //
    constr.fill = GridBagConstraints.NONE;
    constr.weightx = 0;
    add(createAdvancedButton("executable"), constr);
    constr.gridy++;

  } // addScreenContent

  /**
   * Row 0 holds the type label and mode buttons, and row 1 holds the name. addSpecial may add rows
   * after that and returns how many, and every later row shifts by that count. Example: with one
   * extra row the three checkboxes go to rows 3, 4 and 5 and the working directory to row 6.
   */
  private JPanel createExecutablePanel() {
    JPanel pnlExecutable = createBorderPanel("Executable", new GridBagLayout());
    Insets insets = getBorderPanelInsets();
    Insets topInsets = new Insets(insets.top, insets.left, 0, insets.right);
    Insets bottomInsets = new Insets(0, insets.left, insets.bottom, insets.right);
    Insets centerInsets = new Insets(0, insets.left, 0, insets.right);

    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.anchor = GridBagConstraints.NORTHWEST;
    constr.insets = topInsets;
    constr.gridy = 0;
    pnlExecutable.add(new JLabel("Executable type:"), constr);
    constr.gridy = 1;
    constr.anchor = GridBagConstraints.WEST;
    pnlExecutable.add(new JLabel("Executable name:"), constr);
    constr.insets= centerInsets;

    // addSpecial may change the shared constraints, so gridx, anchor, weightx and fill are reset
    // right after it returns.
    int extraRows = addSpecial(pnlExecutable, constr);

    constr.gridx = 0;
    constr.anchor = GridBagConstraints.WEST;
    constr.weightx = 0;
    constr.fill = GridBagConstraints.NONE;
    constr.gridy = 2 + extraRows;
    // A gridwidth of 2 lets each checkbox span both the label and field columns.
    constr.gridwidth = 2;
    pnlExecutable.add(chkSingleInstance, constr);
    constr.gridy = 3 + extraRows;
    pnlExecutable.add(chkFailOnOutputInStderr, constr);
    constr.gridy = 4 + extraRows;
    pnlExecutable.add(chkChangeWorkingDirectory, constr);
    constr.gridx = 1;
    constr.weightx = 1;
    constr.fill = GridBagConstraints.HORIZONTAL;
    Box rdoBox = Box.createVerticalBox();
    rdoBox.add(rdoModeGUI);
    rdoBox.add(rdoModeConsole);
    rdoBox.add(rdoModeService);
    rdoBox.add(Box.createHorizontalGlue());
    constr.gridy = 0;
    constr.insets = centerInsets;
    pnlExecutable.add(rdoBox, constr);
    Box hbox = Box.createHorizontalBox();
    hbox.add(getMelmeDorWizard().wrapTextField(txtExecutableName));
    // The subclass's hint text sits to the right of the name field.
    hbox.add(new JLabel(getSuffixHintText()));
    hbox.add(Box.createHorizontalGlue());
    constr.gridy = 1;
    constr.insets = topInsets;
    pnlExecutable.add(hbox, constr);
    constr.insets = centerInsets;

    hbox = Box.createHorizontalBox();
    hbox.add(getMelmeDorWizard().wrapTextField(txtWorkingDirectory));
    hbox.add(new JLabel("  (relative to executable)"));
    hbox.add(Box.createHorizontalGlue());
    constr.gridy = 5 + extraRows;
    constr.insets = bottomInsets;
    pnlExecutable.add(hbox, constr);
    return pnlExecutable;
  }

  protected boolean isServiceEnabled() {
    return true;
  }

  /**
   * Only the working-directory field depends on its checkbox here; subclasses may override this to
   * manage more controls.
   */
  protected void checkEnabled() {
    txtWorkingDirectory.setEnabled(chkChangeWorkingDirectory.isSelected());
  }

  protected abstract int addSpecial(JPanel pnlExecutable, GridBagConstraints constr);

  protected abstract String getSuffixHintText();

  /**
   * Clicking GUI turns stderr redirection on in the config at once.
   */
  private void doModeGUI() {
    getConfig().getExecutableConfig().setRedirectStderr(true);
  }

  private void doModeConsole() {
    ExecutableConfig config = getConfig().getExecutableConfig();
    config.setRedirectStderr(false);
    config.setRedirectStdout(false);
  }

  /**
   * Service mode uses the same redirection settings as console mode.
   */
  private void doModeService() {
    doModeConsole();
  }

}
