/*
 * Base panel for one step in a chain of sections that the user moves through with back and forward
 * buttons. The header shows a bold title, the two 40x40 navigation buttons and a description area
 * sized to two text lines. Below it, a CardLayout shows either the subclass content panel or a
 * blank card when isDisabled is true. The constructor calls setupActions, setupControls,
 * setupComponent and setupEventHandlers in that order. Because subclasses override these hooks,
 * the overrides run before the subclass's own constructor body. The build and config lifecycle
 * hooks are empty defaults.
 */
package com.install4j.gui.views;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.util.PlatformHandler;
import com.welneria.framework.util.PrePostAction;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.SectionInitAction;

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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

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

public abstract class AbstractSection extends JPanel {
  private static final Icon ICON_PREVIOUS = Install4JGUIHelper.loadIcon("browser_backward_large.png");
  private static final Icon ICON_NEXT = Install4JGUIHelper.loadIcon("browser_forward_large.png");

  private static final String CARD_DISABLED = "disabled";
  private static final String CARD_CONTENT = "content";

  /**
   * Used as the preferred, minimum and maximum size of both navigation buttons, so they stay fixed
   * squares.
   */
  private static Dimension SIZE_BROWSER_BUTTON = new Dimension(40, 40);

  private Install4JFrame frame;

  private AbstractSectionAction nextSectionAction;
  /**
   * previousSectionAction and nextSectionAction may be null. A null neighbour gives a disabled
   * button with no action.
   */
  private AbstractSectionAction thisSectionAction;
  private AbstractSectionAction previousSectionAction;

  private JLabel lblTitle;
  private JButton btnPrevious, btnNext;
  private DisplayTextArea dtxaDescription;
  private JPanel cardPanel;
  private CardLayout cardLayout;

  /**
   * Shared by every section, this field is computed once from the first description area created
   * on macOS and reused after that.
   */
  private static Font smallFont = null;

  /**
   * The abstract header methods are called from setupControls during this constructor, so their
   * implementations must not depend on fields set in a subclass constructor.
   */
  public AbstractSection(Install4JFrame frame, AbstractSectionAction previousSectionAction, AbstractSectionAction thisSectionAction,
                         AbstractSectionAction nextSectionAction) {
    this.frame = frame;
    this.previousSectionAction = previousSectionAction;
    this.thisSectionAction = thisSectionAction;
    this.nextSectionAction = nextSectionAction;
    setupActions();
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  public abstract String getHelpId();

  public boolean isBuildPossible() {
    return true;
  }

  protected abstract String getHeaderTitleText();

  protected abstract String getHeaderDescriptionText();

  public String getCurrentHelpId() {
    return getHelpId();
  }

  public void select() {
    // Clears the frame's extra menu and toolbar buttons before the subclass adds its own. The card
    // is picked again here because isDisabled may give a different answer than it did at
    // construction.
    frame.resetExtraMenu();
    frame.resetExtraToolBarButtons();
    if (isDisabled()) {
      cardLayout.show(cardPanel, CARD_DISABLED);
    } else {
      cardLayout.show(cardPanel, CARD_CONTENT);
    }
  }

  public void startBuild(boolean startInstaller) {
  }

  public void finishBuild(boolean success) {
  }

  public void initConfig(boolean initGUI) {
  }

  public void synchronizeConfig() {
  }

  public void initSwitch(boolean last) {
  }

  public Install4JFrame getFrame() {
    return frame;
  }

  public AbstractSectionAction getThisSectionAction() {
    return thisSectionAction;
  }

  public void showMessage(String message, JComponent jc) {
    // Firing this section's own action first brings the section to the front, so the warning
    // appears over the section that holds the component to be focused.
    thisSectionAction.actionPerformed(new ActionEvent(this, 0, null));
    Install4JGUIHelper.showMessage(frame, message, JOptionPane.WARNING_MESSAGE);
    if (jc != null) {
      jc.requestFocus();
    }
  }

  // *** SETUP METHODS (called by the constructor) ***

  /**
   * Hook for subclasses to set up actions before the controls are created.
   * The default implementation does nothing.
   */
  protected void setupActions() {
  }

  protected void setupControls() {
    lblTitle = new JLabel(getHeaderTitleText());
    lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 15));

    // The step actions come from overridable factory methods, so subclasses can wrap or replace
    // what the buttons do.
    btnPrevious = createToolbarButton(createPreviousStepAction(), ICON_PREVIOUS);
    btnNext = createToolbarButton(createNextStepAction(), ICON_NEXT);

    dtxaDescription = new DisplayTextArea();
    if (PlatformHandler.isMacOS()) {
      if (smallFont == null) {
        Font f = dtxaDescription.getFont();
        // Two points smaller than the default font: for example, 13 becomes 11.
        smallFont = new Font(f.getName(), Font.PLAIN, f.getSize() - 2);
      }
      dtxaDescription.setFont(smallFont);
    }
    // Two text lines plus 10 pixels: an 11-point font gives 32. Minimum, preferred and maximum
    // heights are all this value, while the maximum width is unbounded, so the area only grows
    // horizontally.
    int height = dtxaDescription.getFont().getSize() * 2 + 10;
    dtxaDescription.setMinimumSize(new Dimension(100, height));
    dtxaDescription.setPreferredSize(new Dimension(100, height));
    dtxaDescription.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
    // Called last so the text is shown from the start. Subclasses call it again when the
    // description should change.
    updateDescription();
  }

  protected void updateDescription() {
    dtxaDescription.setText(getHeaderDescriptionText());
  }

  protected AbstractSectionAction getNextSectionAction() {
    return nextSectionAction;
  }

  protected AbstractSectionAction getPreviousSectionAction() {
    return previousSectionAction;
  }

  protected Action createPreviousStepAction() {
    if (previousSectionAction != null) {
      // Wraps the neighbouring section's action in a PrePostAction together with a
      // SectionInitAction. The boolean flag is true here and false in createNextStepAction.
      // Returns null when there is no previous section, which createToolbarButton turns into a
      // disabled button.
      return new PrePostAction(previousSectionAction, null, new SectionInitAction(previousSectionAction, getFrame(), true), null);
    } else return null;
  }

  protected Action createNextStepAction() {
    if (nextSectionAction != null) {
      return new PrePostAction(nextSectionAction, null, new SectionInitAction(nextSectionAction, getFrame(), false), null);
    } else return null;
  }

  protected void setupComponent() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createLoweredBevelBorder());
    add(createHeaderPanel(), BorderLayout.NORTH);
    add(createCardPanel(), BorderLayout.CENTER);
  }

  protected void setupEventHandlers() {
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // On resize, the description and the subclass text areas are invalidated and then validate
        // runs, so the wrapped text is laid out again at the new width.
        dtxaDescription.invalidate();
        invalidateDisplayTextAreas();
        validate();
      }
    });
  }

  protected void invalidateDisplayTextAreas() {
  }

  protected JPanel createHeaderPanel() {
    JPanel headerPanel = new JPanel(new GridBagLayout());
    headerPanel.setBackground(Color.white);
    headerPanel.setOpaque(true);
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    // Row 0 holds the stretching title and the navigation toolbar on the right. Row 1 holds the
    // description in column 0. Row 2 holds a separator that spans both columns, with an 8-pixel
    // top gap.
    g.insets = new Insets(3, 8, 3, 3);
    g.weightx = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.WEST;
    headerPanel.add(lblTitle, g);

    g.weightx = 0;
    g.gridx = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.EAST;

    headerPanel.add(createNavigationToolBar(), g);

    g.gridx = 0;
    g.gridy = 1;
    g.weightx = 1;
    g.weighty = 1;
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.NORTHWEST;

    headerPanel.add(dtxaDescription, g);

    g.gridy = 2;
    g.gridwidth = 2;
    g.insets = new Insets(8, 0, 0, 0);
    g.weighty = 0;
    g.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(new JSeparator(), g);
    return headerPanel;
  }

  protected JPanel createCardPanel() {
    // cardLayout is assigned inline here; select later uses it to switch cards. createContentPanel
    // is a subclass hook that runs at this point during construction.
    cardPanel = new JPanel(cardLayout = new CardLayout());
    cardPanel.add(createContentPanel(), CARD_CONTENT);
    cardPanel.add(new JPanel(), CARD_DISABLED);
    cardLayout.show(cardPanel, isDisabled() ? CARD_DISABLED : CARD_CONTENT);
    return cardPanel;
  }

  protected boolean isDisabled() {
    return false;
  }

  protected JPanel createContentPanel() {
    return new JPanel();
  }

  protected void enableComponents(Component[] components, boolean enabled) {
    // A null array is ignored, but a null element inside the array would throw.
    if (components == null) {
      return;
    }
    for (int i = 0; i < components.length; i++) {
      components[i].setEnabled(enabled);
    }
  }

  protected void switchToThisSection() {
    thisSectionAction.actionPerformed(new ActionEvent(this, 0, null));
  }

  // ************************************************************************************
  //    P R I V A T E
  // ************************************************************************************

  private JToolBar createNavigationToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setBackground(Color.white);
    toolBar.setOpaque(true);
    toolBar.setBorder(null);

    toolBar.add(btnPrevious);
    toolBar.add(btnNext);

    toolBar.setFloatable(false);
    return toolBar;
  }

  private JButton createToolbarButton(Action action, Icon icon) {
    JButton btn = new JButton();
    if (action != null) {
      // A missing action still leaves the icon visible, but the button is disabled.
      btn.setAction(action);
      btn.setIcon(icon);
    }
    else {
      btn.setIcon(icon);
      btn.setEnabled(false);
    }
    // setAction copies the action's name and tooltip onto the button. Clearing both afterwards
    // keeps the button icon-only.
    btn.setText(null);
    btn.setPreferredSize(SIZE_BROWSER_BUTTON);
    btn.setMinimumSize(SIZE_BROWSER_BUTTON);
    btn.setMaximumSize(SIZE_BROWSER_BUTTON);
    btn.setToolTipText(null);
    ButtonUtil.buttonOnWhiteBackground(btn);
    btn.setOpaque(true);
    return btn;
  }
}
