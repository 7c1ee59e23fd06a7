/*
 * Builds the installer-wizard tab where the user edits the custom code JAR contents and turns on
 * up to four custom action classes: pre-install, post-install, pre-uninstall and post-uninstall.
 * Each action is one row made of a checkbox, a class-name text field and a chooser button.
 * initConfig copies the CustomCode config into those rows, and synchronizeConfig copies them back
 * with trimmed class names. Checkbox clicks store the change at once and re-enable rows, and
 * chooser buttons open a class selector built for the install or uninstall action base type.
 * setupControls must run before the event-handler and layout setup, because both use the fields it
 * creates.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomCodeTab extends AbstractTab implements ActionListener {

  private static final String HELP_ID = "install4j.steps.installer.customCode";

  /**
   * Base type names handed to the class selectors: uninstall rows search with the first, install
   * rows with the second.
   */
  private static final String CLASS_NAME_UNINSTALL_ACTION = "com.install4j.api.UninstallAction";
  private static final String CLASS_NAME_INSTALL_ACTION = "com.install4j.api.InstallAction";

  private static final String TEXT_EXPLANATION = "Before and after the actual installation, a custom action can " +
          "be executed. If your custom actions make changes that must be uninstalled, you can use the uninstall " +
          "custom actions.\n";

  /**
   * Holds the custom code JAR contents; initConfig fills it from CustomCode.getBeans().
   */
  private CustomCodeSelector customCodeSelector;

  private DisplayTextArea dtxaExplanation;
  private JCheckBox chkPreAction;
  private JTextField txtPreAction;
  private JButton btnChoosePreAction;

  private JCheckBox chkPostAction;
  private JTextField txtPostAction;
  private JButton btnChoosePostAction;

  private JCheckBox chkPreUninstallAction;
  private JTextField txtPreUninstallAction;
  private JButton btnChoosePreUninstallAction;

  private JCheckBox chkPostUninstallAction;
  private JTextField txtPostUninstallAction;
  private JButton btnChoosePostUninstallAction;

  /**
   * Created on first use by getClassSelector and reused for every later choice of the same kind.
   */
  private CustomClassSelector installClassSelector;
  private CustomClassSelector uninstallClassSelector;

  public CustomCodeTab(InstallerSection installerSection) {
    super(installerSection);
  }

  public void focusAddButton() {
    customCodeSelector.focusAddButton();
  }

  /**
   * A checkbox toggle first stores the new state and then updates which fields can be edited. Each
   * chooser button maps to its own text field, and the two uninstall buttons pass true so the
   * uninstall selector is used.
   */
  public void actionPerformed(ActionEvent ae) {
    Object src = ae.getSource();
    if (src == chkPreAction || src == chkPostAction || src == chkPreUninstallAction || src == chkPostUninstallAction) {
      synchronizeConfig();
      checkEnabled();
    } else if (src == btnChoosePreAction) {
      doChooseAction(txtPreAction, false);
    } else if (src == btnChoosePostAction) {
      doChooseAction(txtPostAction, false);
    } else if (src == btnChoosePreUninstallAction) {
      doChooseAction(txtPreUninstallAction, true);
    } else if (src == btnChoosePostUninstallAction) {
      doChooseAction(txtPostUninstallAction, true);
    }
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can configure the classpath for your custom code as well as custom actions " +
            "for the installation. Custom actions allow you to execute your own code in the generated installers " +
            "and uninstallers.";
  }

  /**
   * Loads all four rows from the config and ends with checkEnabled, so a row whose box is off
   * comes up with its field and button disabled.
   */
  public void initConfig(boolean force) {
    CustomCode customCode = getCustomCodeConfig();
    customCodeSelector.setElements(customCode.getBeans());
    chkPreAction.setSelected(customCode.isPreAction());
    txtPreAction.setText(customCode.getPreActionClass(false));
    chkPostAction.setSelected(customCode.isPostAction());
    txtPostAction.setText(customCode.getPostActionClass(false));
    chkPreUninstallAction.setSelected(customCode.isPreUninstallAction());
    txtPreUninstallAction.setText(customCode.getPreUninstallActionClass(false));
    chkPostUninstallAction.setSelected(customCode.isPostUninstallAction());
    txtPostUninstallAction.setText(customCode.getPostUninstallActionClass(false));
    checkEnabled();
  }

  /**
   * Writes each checkbox state and trimmed class name into the installer GUI config's CustomCode.
   * A field holding only spaces is stored as an empty string, and checkLine rejects that while its
   * box stays checked.
   */
  public void synchronizeConfig() {
    customCodeSelector.getElements();
    CustomCode customCodeConfig = getFrame().getConfig().getInstallerGuiConfig().getCustomCode();
    customCodeConfig.setPreAction(chkPreAction.isSelected());
    customCodeConfig.setPreActionClass(txtPreAction.getText().trim());
    customCodeConfig.setPostAction(chkPostAction.isSelected());
    customCodeConfig.setPostActionClass(txtPostAction.getText().trim());
    customCodeConfig.setPreUninstallAction(chkPreUninstallAction.isSelected());
    customCodeConfig.setPreUninstallActionClass(txtPreUninstallAction.getText().trim());
    customCodeConfig.setPostUninstallAction(chkPostUninstallAction.isSelected());
    customCodeConfig.setPostUninstallActionClass(txtPostUninstallAction.getText().trim());
  }

  /**
   * The && chain stops at the first incomplete row, so the user sees one message at a time, in the
   * order pre-install, post-install, pre-uninstall, post-uninstall.
   */
  public boolean isBuildPossible() {
    return checkLine(chkPreAction, txtPreAction)
            && checkLine(chkPostAction, txtPostAction)
            && checkLine(chkPreUninstallAction, txtPreUninstallAction)
            && checkLine(chkPostUninstallAction, txtPostUninstallAction);
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();

    customCodeSelector = new CustomCodeSelector(this);

    chkPreAction = new JCheckBox("Pre-install action:");
    txtPreAction = new JTextField(" ");
    // The component name is reused as text: doChooseAction puts it in the selector title and
    // checkLine in its message, e.g. "Please enter the pre-install action.", so renaming it
    // changes those texts.
    txtPreAction.setName("pre-install action");
    btnChoosePreAction = WizardUtil.createChooserButton();

    chkPostAction = new JCheckBox("Post-install action:");
    txtPostAction = new JTextField(" ");
    txtPostAction.setName("post-install action");
    btnChoosePostAction = WizardUtil.createChooserButton();

    chkPreUninstallAction = new JCheckBox("Pre-uninstall action:");
    txtPreUninstallAction = new JTextField(" ");
    txtPreUninstallAction.setName("pre-uninstall action");
    btnChoosePreUninstallAction =  WizardUtil.createChooserButton();

    chkPostUninstallAction = new JCheckBox("Post-uninstall action:");
    txtPostUninstallAction = new JTextField(" ");
    txtPostUninstallAction.setName("post-uninstall action");
    btnChoosePostUninstallAction = WizardUtil.createChooserButton();

    dtxaExplanation = new DisplayTextArea();
    dtxaExplanation.setText(TEXT_EXPLANATION);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();

    chkPreAction.addActionListener(this);
    chkPostAction.addActionListener(this);
    chkPreUninstallAction.addActionListener(this);
    chkPostUninstallAction.addActionListener(this);

    btnChoosePreAction.addActionListener(this);
    btnChoosePostAction.addActionListener(this);
    btnChoosePreUninstallAction.addActionListener(this);
    btnChoosePostUninstallAction.addActionListener(this);

    // One focus listener from the superclass serves all four class-name fields.
    FocusListener synchronizeFocusListener = createSynchronizeListener();
    txtPreAction.addFocusListener(synchronizeFocusListener);
    txtPostAction.addFocusListener(synchronizeFocusListener);
    txtPreUninstallAction.addFocusListener(synchronizeFocusListener);
    txtPostUninstallAction.addFocusListener(synchronizeFocusListener);

    // Each key listener gets the matching config value as its reference, read fresh on every call,
    // so it follows later synchronizeConfig writes.
    txtPreAction.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getPreActionClass(false);
      }
    });
    txtPostAction.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getPostActionClass(false);
      }
    });
    txtPreUninstallAction.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getPreUninstallActionClass(false);
      }
    });
    txtPostUninstallAction.addKeyListener(new TextFieldModificationListener(getFrame()) {
      public String getReferenceValue() {
        return getCustomCodeConfig().getPostUninstallActionClass(false);
      }
    });
  }

  protected void setupComponent() {
    super.setupComponent();

    // The code list gets weighty 1 and fills both ways, so it takes any extra height, while the
    // actions panel below only stretches sideways. GridBagLayout copies the constraints on add, so
    // changing gbcPanels afterwards doesn't move the first panel.
    GridBagConstraints gbcPanels = new GridBagConstraints();
    gbcPanels.gridx = 0;
    gbcPanels.gridy = 0;
    gbcPanels.anchor = GridBagConstraints.WEST;
    gbcPanels.insets = new Insets(3, 3, 3, 3);

    gbcPanels.gridy = 0;
    gbcPanels.gridx = 0;
    gbcPanels.weightx = 1;
    gbcPanels.weighty = 1;
    gbcPanels.fill = GridBagConstraints.BOTH;
    add(createCodePanel(), gbcPanels);

    gbcPanels.gridy++;
    gbcPanels.fill = GridBagConstraints.HORIZONTAL;
    gbcPanels.weighty = 0;
    add(createActionsPanel(), gbcPanels);
    gbcPanels.gridy++;
  }

  /**
   * Adds the explanation area to the text areas the superclass invalidates.
   */
  public void invalidateDisplayTextAreas() {
    super.invalidateDisplayTextAreas();
    dtxaExplanation.invalidate();
  }

  private JPanel createCodePanel() {
    JPanel codePanel = new JPanel(new GridBagLayout());
    codePanel.setBorder(BorderFactory.createTitledBorder("Custom code"));

    GridBagConstraints gbcCodePanel = new GridBagConstraints();
    gbcCodePanel.gridx = 0;
    gbcCodePanel.gridy = 0;
    gbcCodePanel.anchor = GridBagConstraints.WEST;
    gbcCodePanel.insets = new Insets(3, 3, 0, 3);
    codePanel.add(new JLabel("The custom code JAR file is built with the following contents:"), gbcCodePanel);

    gbcCodePanel.gridy++;
    gbcCodePanel.weightx = 1;
    gbcCodePanel.weighty = 1;
    gbcCodePanel.insets = new Insets(0, 3, 3, 3);
    gbcCodePanel.fill = GridBagConstraints.BOTH;
    codePanel.add(customCodeSelector, gbcCodePanel);

    return codePanel;
  }

  private JPanel createActionsPanel() {
    JPanel actionPanel = new JPanel(new GridBagLayout());
    actionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Custom actions"),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));

    // The explanation spans both columns on row 0; gridwidth then goes back to 1 so each action
    // row splits into a checkbox column and a chooser column.
    GridBagConstraints gbcActionPanel = new GridBagConstraints();
    gbcActionPanel.gridx = 0;
    gbcActionPanel.gridy = 0;
    gbcActionPanel.weightx = 1;
    gbcActionPanel.fill = GridBagConstraints.HORIZONTAL;
    gbcActionPanel.anchor = GridBagConstraints.WEST;
    gbcActionPanel.gridwidth = 2;
    actionPanel.add(dtxaExplanation, gbcActionPanel);
    gbcActionPanel.gridy++;
    gbcActionPanel.gridwidth = 1;

    gbcActionPanel.anchor = GridBagConstraints.WEST;
    addActionLine(actionPanel, gbcActionPanel, chkPreAction, txtPreAction, btnChoosePreAction);
    addActionLine(actionPanel, gbcActionPanel, chkPostAction, txtPostAction, btnChoosePostAction);

    // A 10-pixel top inset separates the uninstall pair from the install pair; it is reset so only
    // the pre-uninstall row gets it.
    gbcActionPanel.insets.top = 10;
    addActionLine(actionPanel, gbcActionPanel, chkPreUninstallAction, txtPreUninstallAction, btnChoosePreUninstallAction);
    gbcActionPanel.insets.top = 0;
    addActionLine(actionPanel, gbcActionPanel, chkPostUninstallAction, txtPostUninstallAction, btnChoosePostUninstallAction);

    gbcActionPanel.gridwidth = 2;

    return actionPanel;
  }

  /**
   * Places one row at the current gridy: the checkbox in column 0 at its natural size, and the
   * chooser box in column 1 taking the spare width. It advances gridy and resets gridx, so callers
   * must pass the same constraints object to stack rows.
   */
  private void addActionLine(JPanel actionPanel, GridBagConstraints gbcActionPanel, JCheckBox chk, JTextField txt, JButton btn) {
    gbcActionPanel.gridx = 0;
    gbcActionPanel.weightx = 0;
    gbcActionPanel.fill = GridBagConstraints.NONE;
    actionPanel.add(chk, gbcActionPanel);

    gbcActionPanel.gridx = 1;
    gbcActionPanel.weightx = 1;
    gbcActionPanel.fill = GridBagConstraints.HORIZONTAL;
    actionPanel.add(WizardUtil.createChooserBox(wrapTextField(txt), btn), gbcActionPanel);

    gbcActionPanel.gridy++;
    gbcActionPanel.gridx = 0;
  }

  private void checkEnabled() {
    checkLineEnabled(chkPreAction, txtPreAction, btnChoosePreAction);
    checkLineEnabled(chkPostAction, txtPostAction, btnChoosePostAction);
    checkLineEnabled(chkPreUninstallAction, txtPreUninstallAction, btnChoosePreUninstallAction);
    checkLineEnabled(chkPostUninstallAction, txtPostUninstallAction, btnChoosePostUninstallAction);
  }

  /**
   * Enabling follows the checkbox only, and disabling keeps the text, so unchecking and rechecking
   * brings back the earlier class name.
   */
  private void checkLineEnabled(JCheckBox chkAction, JTextField txtAction, JButton btnAction) {
    boolean selected = chkAction.isSelected();
    txtAction.setEnabled(selected);
    btnAction.setEnabled(selected);
  }

  private void doChooseAction(JTextField txtAction, boolean isUninstaller) {
    // Nothing happens when the section's custom JAR check fails.
    if (!((InstallerSection) getSection()).checkCustomJar()) {
      return;
    }
    CustomClassSelector selector = getClassSelector(isUninstaller);
    // The title comes from the field's name, e.g. "Select post-uninstall action". A null result
    // leaves the field unchanged.
    FindResult findResult = selector.selectClass("Select " + txtAction.getName());
    if (findResult != null) {
      txtAction.setText(findResult.getClassName());
      // setText raises no key events, so the key listener misses this change and modified() is
      // called directly.
      modified();
    }
  }

  /**
   * Example: the pre-uninstall button passes true, so the first call builds a selector with
   * CLASS_NAME_UNINSTALL_ACTION and later uninstall rows reuse it. Install rows share a second
   * selector.
   */
  private CustomClassSelector getClassSelector(boolean isUninstaller) {
    CustomClassSelector customClassSelector;
    if (isUninstaller) {
      if (uninstallClassSelector == null) {
        uninstallClassSelector = new CustomClassSelector(getSection().getFrame(), CLASS_NAME_UNINSTALL_ACTION);
      }
      customClassSelector = uninstallClassSelector;
    } else {
      if (installClassSelector == null) {
        installClassSelector = new CustomClassSelector(getSection().getFrame(), CLASS_NAME_INSTALL_ACTION);
      }
      customClassSelector = installClassSelector;
    }
    return customClassSelector;
  }

  private boolean checkLine(JCheckBox chk, JTextField txt) {
    // Only a checked row with blank text fails. An unchecked row passes whatever it holds, and
    // text of only spaces counts as blank after trim.
    if (chk.isSelected() && txt.getText().trim().length() == 0) {
      showMessage("Please enter the " + txt.getName() + "." +
              "\n\nIf you do not wish to enter this information, you have to disable this action.", txt);
      return false;
    }
    return true;
  }

  /**
   * Looked up on each call instead of kept in a field, so it follows whatever config the frame
   * holds at that moment.
   */
  private CustomCode getCustomCodeConfig() {
    return getFrame().getConfig().getInstallerGuiConfig().getCustomCode();
  }
}
