/*
 * Builds the settings tab for three runtime handlers: a startup handler, a directory validator and
 * an installation handler. Each handler gets a row made of an explanatory text area, an enabling
 * checkbox, a class-name text field and a chooser button. initConfig copies the CustomCode
 * settings into the controls, and synchronizeConfig writes them back with trimmed class names; a
 * checkbox click triggers that write-back at once. A chooser button opens a CustomClassSelector,
 * created on first use, that lists only subclasses of the matching API class, and the picked class
 * name goes into the row's field. isBuildPossible blocks a build while any enabled row has a blank
 * class name.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.classpath.FindResult;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config2.CustomCode;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AdvancedTasksTab extends AbstractTab implements ActionListener {
  private static final String HELP_ID = "install4j.steps.installer.advancedTasks";
  /**
   * Fully qualified API base classes, one per row; CustomClassFilter converts the dots to slashes
   * to compare them with superclass names read from class files.
   */
  private static final String CLASS_NAME_INIT_HANDLER = "com.install4j.api.StartupHandler";
  private static final String CLASS_NAME_DIRECTORY_VALIDATOR = "com.install4j.api.DirectoryValidator";
  private static final String CLASS_NAME_INSTALLATION_HANDLER = "com.install4j.api.InstallationHandler";

  private static final String TEXT_INIT_HANDLER =
          "Before the installer is started, an initialization handler checks " +
                  "whether the installer should be executed or not.\n";
  private static final String TEXT_DIRECTORY_VALIDATOR =
          "A directory validator can modify the behavior of the installation location screen, e.g. which directories to accept " +
                  "and what error message to display.\n";
  private static final String TEXT_INSTALLATION_HANDLER =
          "With an installation handler, the installation of each file can be intercepted, customized or diverted to a different directory.\n";

  private DisplayTextArea dtxaInitHandler;
  private DisplayTextArea dtxaDirectoryValidator;
  private DisplayTextArea dtxaInstallationHandler;
  private JCheckBox chkInitHandler;
  private JTextField txtInitHandler;
  private JButton btnChooseInitHandler;
  private JCheckBox chkDirectoryValidator;
  private JTextField txtDirectoryValidator;
  private JButton btnChooseDirectoryValidator;
  private JCheckBox chkInstallationHandler;
  private JTextField txtInstallationHandler;
  private JButton btnChooseInstallationHandler;
  private CustomClassSelector initClassSelector;
  private CustomClassSelector directoryClassSelector;
  private CustomClassSelector installClassSelector;

  public AdvancedTasksTab(InstallerSection section) {
    super(section);
  }

  /**
   * A checkbox toggle is first written to the config and then enables or disables its own row's
   * field and button. A chooser button opens the selector for its own row only.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == chkInitHandler || source == chkDirectoryValidator || source == chkInstallationHandler) {
      synchronizeConfig();
      checkEnabled();
    } else if (source == btnChooseInitHandler) {
      doChooseAction(txtInitHandler, getInitClassSelector());
    } else if (source == btnChooseDirectoryValidator) {
      doChooseAction(txtDirectoryValidator, getDirectoryClassSelector());
    } else if (source == btnChooseInstallationHandler) {
      doChooseAction(txtInstallationHandler, getInstallClassSelector());
    }
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can configure additional handlers that allow you to customize the behavior of the " +
            "installer at runtime. Please see the samples directory for code examples.";
  }

  /**
   * Shows stored class names even for disabled handlers, because checkEnabled only greys the field
   * out and never clears it.
   */
  public void initConfig(boolean initControls) {
    CustomCode customCode = getCustomCodeConfig();
    chkInitHandler.setSelected(customCode.isInitHandler());
    txtInitHandler.setText(customCode.getInitHandlerClass(false));
    chkDirectoryValidator.setSelected(customCode.isDirectoryValidator());
    txtDirectoryValidator.setText(customCode.getDirectoryValidatorClass(false));
    chkInstallationHandler.setSelected(customCode.isInstallationHandler());
    txtInstallationHandler.setText(customCode.getInstallationHandlerClass(false));
    checkEnabled();
  }

  /**
   * Class names are stored whether or not their checkbox is selected, so unticking and re-ticking
   * a row keeps its name. Trimming turns "  com.a.B " into "com.a.B".
   */
  public void synchronizeConfig() {
    CustomCode customCode = getFrame().getConfig().getInstallerGuiConfig().getCustomCode();
    customCode.setInitHandler(chkInitHandler.isSelected());
    customCode.setInitHandlerClass(txtInitHandler.getText().trim());
    customCode.setDirectoryValidator(chkDirectoryValidator.isSelected());
    customCode.setDirectoryValidatorClass(txtDirectoryValidator.getText().trim());
    customCode.setInstallationHandler(chkInstallationHandler.isSelected());
    customCode.setInstallationHandlerClass(txtInstallationHandler.getText().trim());
  }

  /**
   * The && chain stops at the first failing row, so only one message is shown; with the startup
   * and installation rows both enabled and blank, only the startup field is reported.
   */
  public boolean isBuildPossible() {
    return checkLine(chkInitHandler, txtInitHandler) &&
            checkLine(chkDirectoryValidator, txtDirectoryValidator) &&
            checkLine(chkInstallationHandler, txtInstallationHandler);
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  /**
   * Creates every control that setupEventHandlers and setupComponent later use, so it has to run
   * before either of them.
   */
  protected void setupControls() {
    super.setupControls();
    chkInitHandler = new JCheckBox("Startup handler:");
    // The single space is replaced by initConfig; since checkLine trims, a field left with only
    // that space counts as blank.
    txtInitHandler = new JTextField(" ");
    // The name feeds user text: doChooseAction titles the dialog "Select startup handler" and
    // checkLine asks "Please enter the startup handler.".
    txtInitHandler.setName("startup handler");
    btnChooseInitHandler = WizardUtil.createChooserButton();
    chkDirectoryValidator = new JCheckBox("Directory validator:");
    txtDirectoryValidator = new JTextField(" ");
    txtDirectoryValidator.setName("directory validator");
    btnChooseDirectoryValidator = WizardUtil.createChooserButton();
    chkInstallationHandler = new JCheckBox("Installation handler:");
    txtInstallationHandler = new JTextField(" ");
    txtInstallationHandler.setName("installation handler");
    btnChooseInstallationHandler = WizardUtil.createChooserButton();

    dtxaInitHandler = new DisplayTextArea();
    dtxaInitHandler.setText(TEXT_INIT_HANDLER);
    dtxaDirectoryValidator = new DisplayTextArea();
    dtxaDirectoryValidator.setText(TEXT_DIRECTORY_VALIDATOR);
    dtxaInstallationHandler = new DisplayTextArea();
    dtxaInstallationHandler.setText(TEXT_INSTALLATION_HANDLER);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    chkInitHandler.addActionListener(this);
    chkDirectoryValidator.addActionListener(this);
    chkInstallationHandler.addActionListener(this);
    btnChooseInitHandler.addActionListener(this);
    btnChooseDirectoryValidator.addActionListener(this);
    btnChooseInstallationHandler.addActionListener(this);
    // One focus listener instance is shared by all three text fields.
    FocusListener focusListener = createSynchronizeListener();
    txtInitHandler.addFocusListener(focusListener);
    txtDirectoryValidator.addFocusListener(focusListener);
    txtInstallationHandler.addFocusListener(focusListener);
    // Each key listener is given the stored config value for its own field as its reference value,
    // read fresh from CustomCode on every call.
    txtInitHandler.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getInitHandlerClass(false);
      }
    });
    txtDirectoryValidator.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getDirectoryValidatorClass(false);
      }
    });
    txtInstallationHandler.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getInstallationHandlerClass(false);
      }
    });
  }

  protected void setupComponent() {
    super.setupComponent();
    // Lays the three handler panels out in a single column, each stretching horizontally across
    // the tab.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(3, 3, 3, 3);
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    add(createHandlerPanel("Startup handler", dtxaInitHandler, chkInitHandler, txtInitHandler, btnChooseInitHandler), c);
    c.gridy++;
    add(createHandlerPanel("Directory validator", dtxaDirectoryValidator, chkDirectoryValidator, txtDirectoryValidator, btnChooseDirectoryValidator), c);
    c.gridy++;
    add(createHandlerPanel("Installation handler", dtxaInstallationHandler, chkInstallationHandler, txtInstallationHandler, btnChooseInstallationHandler), c);
    c.gridy++;
    // The last empty panel takes all leftover vertical space (weighty 1.0), which keeps the three
    // handler panels packed at the top.
    c.fill = GridBagConstraints.VERTICAL;
    c.weighty = 1.0;
    add(new JPanel(), c);
    c.gridy++;
  }

  /**
   * Extends the base invalidation to this tab's three text areas.
   */
  public void invalidateDisplayTextAreas() {
    super.invalidateDisplayTextAreas();
    dtxaInitHandler.invalidate();
    dtxaDirectoryValidator.invalidate();
    dtxaInstallationHandler.invalidate();
  }

  /**
   * Row 0 holds the description across both columns. On row 1, the checkbox sits in column 0 with
   * no extra width, and the chooser box (wrapped text field plus button) fills column 1
   * horizontally.
   */
  private JPanel createHandlerPanel(String title, DisplayTextArea dtxa, JCheckBox chk, JTextField txt, JButton btn) {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 2;
    panel.add(dtxa, c);
    c.gridy++;
    c.gridwidth = 1;

    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    panel.add(chk, c);

    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(WizardUtil.createChooserBox(wrapTextField(txt), btn), c);
    c.gridy++;
    c.gridx = 0;
    return panel;
  }

  private void checkEnabled() {
    checkLineEnabled(chkInitHandler, txtInitHandler, btnChooseInitHandler);
    checkLineEnabled(chkDirectoryValidator, txtDirectoryValidator, btnChooseDirectoryValidator);
    checkLineEnabled(chkInstallationHandler, txtInstallationHandler, btnChooseInstallationHandler);
  }

  /**
   * The field and its button are enabled exactly when the checkbox is selected.
   */
  private void checkLineEnabled(JCheckBox chk, JTextField txt, JButton btn) {
    boolean selected = chk.isSelected();
    txt.setEnabled(selected);
    btn.setEnabled(selected);
  }

  /**
   * Nothing happens if the section's checkCustomJar returns false. If the dialog returns null, the
   * field is left untouched and no modification is flagged. Otherwise the field receives the class
   * name and modified() is called; the config itself is only updated by synchronizeConfig.
   */
  private void doChooseAction(JTextField textField, CustomClassSelector classSelector) {
    if (!((InstallerSection)getSection()).checkCustomJar()) return;

    FindResult selectedFile = classSelector.selectClass("Select " + textField.getName());
    if (selectedFile != null) {
      textField.setText(selectedFile.getClassName());
      modified();
    }
  }

  /**
   * The selector is created once and reused, so its result list survives between openings; this
   * lets CustomClassSelector.selectClass skip rebuilding the class list while the custom-code
   * entries are unchanged.
   */
  private CustomClassSelector getInitClassSelector() {
    if (initClassSelector == null) {
      initClassSelector = new CustomClassSelector(getSection().getFrame(), CLASS_NAME_INIT_HANDLER);
    }
    return initClassSelector;
  }

  private CustomClassSelector getDirectoryClassSelector() {
    if (directoryClassSelector == null) {
      directoryClassSelector = new CustomClassSelector(getSection().getFrame(), CLASS_NAME_DIRECTORY_VALIDATOR);
    }
    return directoryClassSelector;
  }

  private CustomClassSelector getInstallClassSelector() {
    if (installClassSelector == null) {
      installClassSelector = new CustomClassSelector(getSection().getFrame(), CLASS_NAME_INSTALLATION_HANDLER);
    }
    return installClassSelector;
  }

  /**
   * A disabled row always passes. An enabled row whose text trims to empty fails and shows a
   * message, with the text field passed along as a second argument.
   */
  private boolean checkLine(JCheckBox chk, JTextField txt) {
    if (chk.isSelected() && txt.getText().trim().length()==0) {
      showMessage("Please enter the " +
              txt.getName() + "." +
              "\n\n" +
              "If you do not wish to enter this information, you have to disable this action.", txt);
      return false;
    }
    return true;
  }

  private CustomCode getCustomCodeConfig() {
    return getFrame().getConfig().getInstallerGuiConfig().getCustomCode();
  }

}
