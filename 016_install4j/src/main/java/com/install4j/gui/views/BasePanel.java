/*
 * Base for the editor panels shown as navigation nodes in the main frame. initialize runs five
 * overridable hooks in a fixed order: subclasses create their widgets, lay them out in
 * setDefaultBorder, then attach listeners. Edits reach the project through applyChanges, which
 * marks the frame modified and calls notifyChanged, whose default is update. Every panel shares
 * the MainFrame given at construction for project access, menus, the navigator and variable-aware
 * text fields.
 */
package com.install4j.gui.views;

import com.common.model.edit.Editable;
import com.welneria.framework.gui.navigation.NavigationNode;
import com.welneria.framework.util.TextFieldDecorator;
import com.install4j.IconLoader;
import com.install4j.build.BuildType;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.common.PropertyAware;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public abstract class BasePanel extends JPanel implements Editable, TextFieldDecorator, PropertyAware, StepPanel {
  private static final int PADDING_X = 8;
  private static final int PADDING_Y = 8;
  /**
   * Eight pixels of empty space on every side of the panel.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(PADDING_Y, PADDING_X, PADDING_Y, PADDING_X);

  private MainFrame context;
  /**
   * Set while applyChanges runs, so an applyChanges triggered from inside notifyChanged returns at
   * once instead of recursing.
   */
  private boolean updating = false;

  public BasePanel(MainFrame context) {
    this.context = context;
  }

  /**
   * Called from the StepView and SubPanel constructors, so it runs before the concrete subclass's
   * field initializers. A field assigned in one of these hooks must not also be initialized in its
   * declaration, or that initializer would overwrite it afterwards.
   */
  protected void initialize() {
    createComponents();
    initSubViews();
    setDefaultBorder();
    addListeners();
    finishInit();
  }

  @Override
  public abstract String getHelpKey();

  @Override
  public abstract String getDescription();

  @Override
  public Collection<? extends NavigationNode> getChildren() {
    // A plain panel is a leaf in the navigator; MultiPanelView returns its sub-panels here.
    return null;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void save() {
    // Overrides that save their own state call this after their own work.
    context.removeExtraMenu();
    context.removeToolBarButtons();
  }

  @Override
  public void onBuildStart(BuildType buildType) {
  }

  @Override
  public void onBuildEnd(BuildType buildType) {
  }

  @Override
  public void setActive(boolean isActive) {
  }

  @Override
  public void update() {
  }

  @Override
  public MainFrame getContext() {
    return context;
  }

  public void showInputError(String message, JComponent component) {
    // multi-line messages get a generic title and the text as details
    boolean multiLine = message.contains("\n");
    // The panel is selected in the navigator before the dialog opens, so the user sees the page
    // the error belongs to.
    selectView();
    IconLoader.showMessage(context, multiLine ? "Input error" : message, multiLine ? message : null, JOptionPane.WARNING_MESSAGE);
    // A null component only skips the focus request.
    if (component != null) {
      component.requestFocus();
    }
  }

  public void selectView() {
    context.getViews().getNavigator().select((NavigationNode) this);
  }

  protected void createComponents() {

  }

  protected void initSubViews() {
  }

  protected void setDefaultBorder() {
    setBorder(EMPTY_BORDER);
  }

  protected void addListeners() {

  }

  protected void finishInit() {
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public void refresh() {
    update();
  }

  /**
   * Only the array's direct elements are toggled, not their children; a null array is ignored.
   */
  protected void setComponentsEnabled(Component[] components, boolean enabled) {
    if (components == null) return;
    for (Component component : components) {
      component.setEnabled(enabled);
    }
  }

  @Override
  public JComponent createField(JTextField field) {
    return context.createVariableField(field);
  }

  @Override
  public JComponent createField(JTextField field, boolean showAdditionalIcon) {
    return context.createVariableFieldWithExpansion(field, showAdditionalIcon);
  }

  public boolean isInputValid() {
    return true;
  }

  public boolean isComplete() {
    return isInputValid();
  }

  @Override
  public void applyChanges() {
    // A nested call made while notifyChanged runs does nothing. The finally block clears the flag
    // even if notifyChanged throws, so later edits are not ignored.
    if (updating) return;
    updating = true;
    try {
      getContext().setModified(true);
      notifyChanged();
    } finally {
      updating = false;
    }
  }

  protected void notifyChanged() {
    update();
  }

  protected FocusListener createFocusListener() {
    return new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Temporary focus loss, such as switching to another window, is ignored; only a permanent
        // loss refreshes the panel.
        if (!e.isTemporary()) {
          update();
        }
      }
    };
  }

  /**
   * Each action event counts as an edit: the project is marked modified and notifyChanged runs.
   */
  protected ActionListener createActionListener() {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        applyChanges();
      }
    };
  }

  protected ApplicationConfig getConfig() {
    return getProjectConfig().getApplicationConfig();
  }

  protected ProjectConfig getProjectConfig() {
    return context.getProject();
  }

  protected JLabel createLabel(String text) {
    JLabel label = new JLabel(text);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    return label;
  }

  protected JPanel createTitledPanel(String title) {
    JPanel titlePanel = new JPanel(new GridBagLayout());
    titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    return titlePanel;
  }
}
