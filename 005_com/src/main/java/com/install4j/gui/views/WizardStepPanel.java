/*
 * Base for each wizard step view: a header with a bold title, back and forward tool buttons and a
 * description, placed above a card panel that shows either the step's content or an empty card.
 * The constructor stores the main window and the three navigation actions, then calls preInit,
 * initComponents, layoutComponents, postInit and postLayout in that order; subclasses override
 * these hooks and createContentPanel. updateView removes the main window's extra menu and tool bar
 * buttons and chooses the card from isDisabled. onEnter, onLeave, onLoad, onFocusLost and
 * onVisibilityChanged are empty hooks for subclasses.
 */
package com.install4j.gui.views;

import com.shared.ui.actions.ActionButtonFactory;
import com.swingkit.gui.util.Platform;
import com.welneria.framework.gui.Boxes;
import com.framework.swing.form.ConfigPanel;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ToggleSettingAction;
import com.install4j.gui.actions.ViewSwitchAction;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public abstract class WizardStepPanel extends ConfigPanel {
  private static final Icon backwardIcon = Install4jGui.loadIcon("browser_backward_large.png");
  private static final Icon forwardIcon = Install4jGui.loadIcon("browser_forward_large.png");

  private static final String DISABLED_CARD = "disabled";
  private static final String CONTENT_CARD = "content";

  private static final Dimension BUTTON_SIZE = new Dimension(40, 40);

  /**
   * Smaller font shared by all steps on macOS, created once from the first description area's font
   * size minus 2.
   */
  private static Font toolBarFont = null;

  private MainWindow mainWindow;

  private JLabel titleLabel;
  private JButton backButton, forwardButton;
  private MessageArea descriptionArea;
  private JPanel cardPanel;
  private CardLayout cardLayout;
  private ViewSwitchAction nextAction, backAction, forwardAction;

  /**
   * Fields are assigned before the hooks run, because initComponents builds the back and forward
   * buttons from the actions. Subclass field initializers have not yet run while these hooks
   * execute.
   */
  public WizardStepPanel(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    this.mainWindow = mainWindow;
    this.backAction = backAction;
    this.nextAction = nextAction;
    this.forwardAction = forwardAction;

    preInit();
    initComponents();
    layoutComponents();
    postInit();
    postLayout();
  }   

  public abstract String getStepKey();

  protected abstract String getTitle();
  protected abstract String getDescription();

  public String getStepName() {
    return getStepKey();
  }

  public void updateView() {
    mainWindow.removeExtraMenu();
    mainWindow.removeToolBarButtons();
    // isDisabled is checked on each update, so a subclass can switch between its content and the
    // blank card.
    if (isDisabled())
      cardLayout.show(cardPanel, DISABLED_CARD);
    else
      cardLayout.show(cardPanel, CONTENT_CARD);
  }

  public void onLeave(boolean forward) {
  }

  public void onEnter(boolean forward) {
  }

  public void onLoad(boolean initial) {
  }

  public void onFocusLost() {

  }

  public void onVisibilityChanged(boolean becomingVisible) {

  }

  public MainWindow getMainWindow() {
    return mainWindow;
  }

  public ViewSwitchAction getNextAction() {
    return nextAction;
  }

  public void showErrorAndFocus(String errorMessage, JComponent componentToFocus) {
    // Runs the next action before the warning is shown, then focuses the given component if there
    // is one; nextAction must not be null.
    fireNext();
    Install4jGui.showMessage(mainWindow, errorMessage, JOptionPane.WARNING_MESSAGE);

    if (componentToFocus != null) {
      componentToFocus.requestFocus();
    }
  }

  protected void preInit() {
  }

  /**
   * Runs before layoutComponents, which needs titleLabel, both buttons and descriptionArea to
   * exist.
   */
  protected void initComponents() {
    titleLabel = new JLabel(getTitle());
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15f));
    backButton = createToolButton(createBackAction(), backwardIcon);
    forwardButton = createToolButton(createForwardAction(), forwardIcon);
    descriptionArea = new MessageArea();

    if (Platform.isMac()) {
      if (toolBarFont == null) {
        Font initialFont = descriptionArea.getFont();
        toolBarFont = new Font(initialFont.getName(), Font.PLAIN, initialFont.getSize()-2);
      }
      descriptionArea.setFont(toolBarFont);
    }
    // Height for two lines of text plus 10 pixels; for example, a 12 point font gives 34. Minimum,
    // preferred and maximum heights are all set to this value, so only the width can change.
    int fontHeight = descriptionArea.getFont().getSize()*2+10;

    descriptionArea.setMinimumSize(new Dimension(100, fontHeight));
    descriptionArea.setPreferredSize(new Dimension(100, fontHeight));
    descriptionArea.setMaximumSize(new Dimension(Integer.MAX_VALUE, fontHeight));
    updateDescription();
  }

  protected void updateDescription() {
    descriptionArea.setText(getDescription());
  }

  protected ViewSwitchAction getForwardAction() {
    return forwardAction;
  }

  protected ViewSwitchAction getBackAction() {
    return backAction;
  }

  protected Action createBackAction() {
    // A null back action gives a null Action, and createToolButton then makes a disabled button;
    // otherwise the action is wrapped together with a ToggleSettingAction for this main window.
    return backAction != null ? new ActionButtonFactory(backAction, null, new ToggleSettingAction(backAction, getMainWindow(), true), null) : null;
  }

  protected Action createForwardAction() {
    return forwardAction != null ? new ActionButtonFactory(forwardAction, null, new ToggleSettingAction(forwardAction, getMainWindow(), false), null) : null;
  }

  protected void layoutComponents() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createLoweredBevelBorder());

    add(createHeaderPanel(), BorderLayout.NORTH);
    add(createCardPanel(), BorderLayout.CENTER);
  }

  protected void postInit() {
  }

  protected void postLayout() {
  }

  protected JPanel createHeaderPanel() {
    // Two columns: the stretching title on the left and the tool bar on the right, the description
    // below the title in column 0 only, and a separator across both columns at the bottom.
    JPanel headerPanel = new JPanel(new GridBagLayout());
    headerPanel.setBackground(Color.white);
    headerPanel.setOpaque(true);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(3, 8, 3, 3);
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    headerPanel.add(titleLabel, c);

    c.weightx = 0;
    c.gridx = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    headerPanel.add(createToolBar(), c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTHWEST;
    headerPanel.add(descriptionArea, c);

    c.gridy = 2;
    c.gridwidth = 2;
    c.insets = new Insets(8, 0, 0, 0);
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(new JSeparator(), c);
    return headerPanel;
  }

  protected JPanel createCardPanel() {
    // The content card is built here, during layoutComponents, so subclasses must create their
    // components in initComponents before this runs.
    cardPanel = new JPanel(cardLayout = new CardLayout());
    cardPanel.add(createContentPanel(), CONTENT_CARD);
    cardPanel.add(new JPanel(), DISABLED_CARD);
    cardLayout.show(cardPanel, isDisabled() ? DISABLED_CARD : CONTENT_CARD);
    return cardPanel;
  }

  protected boolean isDisabled() {
    return false;
  }

  protected JPanel createContentPanel() {
    return new JPanel();
  }

  /**
   * Changes only the given components and leaves their children as they are; a null array does
   * nothing.
   */
  protected void setComponentsEnabled(Component[] components, boolean b) {
    if (components == null)
      return;

    for (Component component : components) {
      component.setEnabled(b);
    }
  }

  public void fireNext() {
    // Sends an ActionEvent whose source is this panel to the next action; this throws if
    // nextAction is null.
    nextAction.actionPerformed(new ActionEvent(this, 0, null));
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setBackground(Color.white);
    toolBar.setOpaque(true);
    toolBar.setBorder(null);

    toolBar.add(backButton);
    toolBar.add(forwardButton);
    toolBar.setFloatable(false);
    return toolBar;
  }

  private JButton createToolButton(Action action, Icon icon) {
    // A null action gives a disabled button that still shows the icon. Because setAction copies
    // the action's text, icon and tooltip onto the button, these are set afterwards to override
    // them. The size is fixed at 40 by 40, and the button never takes focus.
    JButton button = new JButton();
    if (action != null) {
      button.setAction(action);
      button.setIcon(icon);
    } else {
      button.setIcon(icon);
      button.setEnabled(false);
    }
    button.setText(null);
    button.setPreferredSize(BUTTON_SIZE);
    button.setMinimumSize(BUTTON_SIZE);
    button.setMaximumSize(BUTTON_SIZE);
    button.setToolTipText(null);
    Boxes.applyButtonStyle(button);
    button.setOpaque(true);
    button.setFocusable(false);
    return button;
  }
}
