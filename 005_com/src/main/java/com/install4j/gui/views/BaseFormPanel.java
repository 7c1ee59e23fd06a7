/*
 * Base for form panels that sit inside a wizard step. The constructor stores the owning step, then
 * calls preInit, setupLayout and postInit in that order, so subclasses build their fields by
 * overriding those hooks. Text fields are wrapped through TextVariableButton using the step's main
 * window, and project data is also read through that main window. refresh marks the project
 * modified and then calls onShow, with a flag that makes a re-entrant call return at once. Focus
 * and error requests go to an enclosing TabbedSettingsPanel two container levels up if there is
 * one, and otherwise to the step.
 */
package com.install4j.gui.views;

import com.common.swing.fields.FieldDecorator;
import com.framework.swing.form.ConfigPanel;
import com.install4j.Install4jGui;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.Refreshable;
import com.install4j.gui.views.variables.TextVariableButton;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class BaseFormPanel extends ConfigPanel implements FieldDecorator, Refreshable {
  /**
   * Preferred width of a freshly created JCheckBox, measured once when the class is initialized
   * and shared by every subclass.
   */
  protected static final int checkBoxWidth = new JCheckBox().getPreferredSize().width;  

  private WizardStepPanel step;
  /**
   * True only while refresh is running, so a refresh started from inside setProjectModified or
   * onShow returns without doing anything.
   */
  private boolean updating = false;

  /**
   * The step is stored before the hooks run, because setupLayout and the subclass hooks may call
   * getStep, getMainWindow or createField.
   */
  public BaseFormPanel(WizardStepPanel step) {
    this.step = step;
    preInit();
    setupLayout();
    postInit();
  }

  public abstract String getTitle();
  public abstract String getDescription();

  /**
   * Wraps the field in a panel from TextVariableButton bound to the step's main window; this needs
   * a non-null step.
   */
  public JComponent createField(JTextField textField) {
    return TextVariableButton.createPanel(textField, getStep().getMainWindow());
  }

  /**
   * Same as createField, but passes cellEditor through to createPanelWithMode.
   */
  public JComponent createFieldComponent(JTextField textField, boolean cellEditor) {
    return TextVariableButton.createPanelWithMode(textField, getStep().getMainWindow(), cellEditor);
  }

  public void onActivated(boolean forward) {

  }

  public void onShow() {
  }

  public boolean canProceed() {
    return true;
  }

  public void refresh() {
    if (updating)
      return;

    updating = true;
    // The finally block clears the flag even if setProjectModified or onShow throws, so later
    // refreshes are not blocked.
    try {
      getMainWindow().setProjectModified(true);
      notifyShow();
    } finally {
      updating = false;
    }
  }

  /**
   * Sits between refresh and onShow, so a subclass can override it to add work around onShow.
   */
  protected void notifyShow() {
    onShow();
  }

  public WizardStepPanel getStep() {
    return step;
  }

  public MainWindow getMainWindow() {
    WizardStepPanel s = getStep();
    // Returns null rather than failing when the panel was built without a step.
    return s == null ? null : s.getMainWindow();
  }

  public void onDeactivate() {
  }

  protected abstract String getHeader();

  protected void preInit() {
  }

  protected void setupLayout() {
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    setLayout(new GridBagLayout());
    // Runs from the constructor, so a subclass's getHeader is called before that subclass's own
    // field initializers have run.
    Install4jGui.setStepHeader(this, getHeader());
  }

  protected void postInit() {
  }

  public void focusComponent(String errorMessage, JComponent componentToFocus) {
    // Selects this panel in its tab container first, so the component to focus is on the visible
    // tab. The panel needs a parent and a grandparent, or getParent().getParent() throws.
    notifyParent();
    Container parent = getParent().getParent();
    if (parent instanceof TabbedSettingsPanel)
      ((TabbedSettingsPanel)parent).focusComponent(errorMessage, componentToFocus);
    else
      step.showErrorAndFocus(errorMessage, componentToFocus);
  }

  public void notifyParent() {
    Container parent = getParent().getParent();
    // The grandparent is checked first; a TabbedStep owner is used only when the grandparent is
    // not a TabbedSettingsPanel, and if neither matches, nothing is selected.
    if (parent instanceof TabbedSettingsPanel)
      ((TabbedSettingsPanel)parent).selectPanel(this);
    else if (step instanceof TabbedStep)
      ((TabbedStep)step).selectPanel(this);
  }

  protected FocusListener createFocusListener() {
    return new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        // Temporary focus losses, such as a window switch, are ignored; only a permanent loss
        // calls the step's onFocusLost.
        if (!e.isTemporary())
          step.onFocusLost();
      }
    };
  }

  protected ApplicationInfo getApplicationInfo() {
    return getProjectConfig().getApplicationInfo();
  }

  protected Project getProjectConfig() {
    // Reads step directly, so unlike getMainWindow it throws when no step was given.
    return step.getMainWindow().getProject();
  }

  protected JLabel createBoldLabel(String text) {
    JLabel label = new JLabel(text);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    return label;
  }

  protected JPanel createTitledPanel(String title) {
    JPanel panel = new JPanel(new GridBagLayout());
    // Titled border with 3 pixels of inner padding; the panel uses GridBagLayout for the caller to
    // fill.
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    return panel;
  }

}
