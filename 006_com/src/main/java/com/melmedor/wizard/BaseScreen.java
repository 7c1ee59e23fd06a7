/*
 * Builds the shared layout and navigation of a wizard screen: a bold title, a separator, the
 * subclass's content, an optional stretching spacer and a row of Help, Back, Next, Finish and
 * Cancel buttons. initScreen fixes the order of the hooks. Buttons are created first, then laid
 * out, then wired to listeners and keyboard shortcuts, and only then is the config loaded, so each
 * later hook can rely on the buttons existing. Clicks come back through actionPerformed, which
 * moves the wizard or calls the subclass's cancel or finish. Leaving a screen saves its config
 * through deactivate.
 */
package com.melmedor.wizard;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.framework.gui.MenuButton;
import com.welneria.framework.util.PlatformHandler;
import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardScreen;
import com.welneria.framework.wizard.WizardStepNode;
import com.melmedor.Exe4JGUIHelper;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

public abstract class BaseScreen extends WizardScreen implements ActionListener {
  protected static final Icon ICON_DOWN = Exe4JGUIHelper.loadIcon("down.png");
  protected static final Icon ICON_UP = Exe4JGUIHelper.loadIcon("up.png");
  /**
   * Measured once when the class loads, as the preferred width of an unlabeled radio button plus
   * one pixel.
   */
  protected static final int RADIO_BUTTON_WIDTH = new JRadioButton("").getPreferredSize().width + 1;
  protected static final int CHECKBOX_WIDTH = new JCheckBox("").getPreferredSize().width;
  protected static final int HORIZONTAL_BUTTON_SPACER = 5;
  protected static final Icon ICON_PREVIOUS = Exe4JGUIHelper.loadIcon("back.png");
  protected static final Icon ICON_NEXT = Exe4JGUIHelper.loadIcon("forward.png");
  protected static final Insets BORDER_PANEL_INSETS = new Insets(3, 3, 3, 3);

  protected JButton btnHelp;
  protected JButton btnPrevious;
  protected JButton btnForward;
  protected JButton btnCancel;
  protected JButton btnFinish;

  public BaseScreen(WizardBase w, String name) {
    super(w, name);
  }

  /**
   * Picks the action by comparing the event source against each button field by identity.
   */
  public void actionPerformed(ActionEvent e) {
    WizardBase wizard = getWizardBase();

    Object src = e.getSource();

    if (src == btnPrevious) {
      wizard.previousPhase();
    } else if (src == btnForward) {
      // Next only advances when checkCompleted approves; otherwise the wizard stays on this
      // screen.
      if (checkCompleted()) {
        wizard.nextPhase();
      }
    } else if (src == btnCancel) {
      cancel();
    } else if (src == btnFinish) {
      finish();
    }
  }

  public abstract String getHelpId();

  public void activate() {
    // Help IDs are registered again on every activation, after the superclass has done its own
    // activation.
    super.activate();
    String helpId = getHelpId();
    Exe4JGUIHelper.addHelpToWindow(getRootPane(), helpId);
    Exe4JGUIHelper.enableHelp(this, helpId);
    CSH.setHelpIDString(btnHelp, getHelpId());
  }

  public boolean deactivate() {
    // The config is saved before the superclass decides, and it is saved even when
    // super.deactivate returns false.
    saveConfig();
    return super.deactivate();
  }

  /**
   * Text that is empty or only whitespace counts as missing; for example "  " trims to "" and
   * returns false. If the screen is not showing, the wizard first jumps to phaseName so the field
   * can be shown and focused.
   */
  public boolean checkTextField(String phaseName, JTextComponent field, String name) {
    if (field.getText().trim().length() == 0) {
      if (!isShowing()) {
        skipToPhase(phaseName);
      }
      showComponent(field);
      showMissingMessage(name, field);
      return false;
    }
    return true;
  }

  public void skipToPhase(String phaseName) {
    getWizardBase().setPhase(phaseName);
  }

  /**
   * A no-op hook that subclasses can override to bring the field into view, for example by
   * scrolling.
   */
  public void showComponent(JComponent cp) {
  }

  /**
   * Buttons must exist before layout, listeners and accelerators use them, so this order must be
   * kept.
   */
  protected void initScreen() {
    setupControls();
    setupComponent();
    setupEventHandlers();
    setupAccelerators();
    initConfig();
  }

  protected void initConfig() {
  }

  protected void saveConfig() {
  }

  protected void setupControls() {
    btnHelp = new JButton("Help", PlatformHandler.getButtonIcon(Exe4JGUIHelper.ICON_HELP));
    btnPrevious = new JButton("Back", PlatformHandler.getButtonIcon(ICON_PREVIOUS));
    btnForward = new JButton("Next", PlatformHandler.getButtonIcon(ICON_NEXT));
    btnForward.setHorizontalTextPosition(SwingConstants.LEADING);
    btnFinish = new JButton("Finish", PlatformHandler.getButtonIcon(Exe4JGUIHelper.ICON_TRANSPARENT_PIXEL));
    btnCancel = new JButton("Cancel", PlatformHandler.getButtonIcon(Exe4JGUIHelper.ICON_TRANSPARENT_PIXEL));
  }

  /**
   * The constraints object is shared and changed row by row. The title sits in row 0, the
   * separator in row 1, and addScreenContent starts at row 2 and advances gridy itself.
   */
  protected void setupComponent() {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1;
    gbc.gridwidth = getMaxGridWidth();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 0, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;

    add(createTitleLabel(), gbc);
    gbc.gridy++;

    add(createSeparator(), gbc);
    gbc.gridy++;

    addScreenContent(gbc);

    if (needsSpacer()) {
      // With weighty 1 the empty panel takes all extra height, which keeps the navigation row at
      // the bottom.
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      add(new JPanel(), gbc);
      gbc.gridy++;
    }

    // These values reset whatever addScreenContent left in the shared constraints before the
    // navigation row is added.
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = getMaxGridWidth();
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 0, 0, 5);

    add(createNavigationPanel(createButtonBox(), true), gbc);
  }

  protected void setupEventHandlers() {
    Exe4JGUIHelper.makeHelpButton(btnHelp, getHelpId());
    btnPrevious.addActionListener(this);
    btnForward.addActionListener(this);
    btnCancel.addActionListener(this);
    btnFinish.addActionListener(this);
    Exe4JGUIHelper.enableHelp(this, getHelpId());

    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        // Focus moves to the screen each time it is shown, so the accelerators bound to the
        // focused ancestor work at once.
        requestFocus();
      }
    });
  }

  protected void setupAccelerators() {
    // Escape always triggers Cancel. The Alt+Right, Alt+Left and Alt+End shortcuts are bound only
    // if their buttons are enabled at this moment, because enabled state is checked just once
    // here.
    KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, this, this, KeyEvent.VK_ESCAPE, 0);
    if (btnForward.isEnabled()) {
      KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnForward, this, this, KeyEvent.VK_RIGHT, InputEvent.ALT_MASK);
    }
    if (btnPrevious.isEnabled()) {
      KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnPrevious, this, this, KeyEvent.VK_LEFT, InputEvent.ALT_MASK);
    }
    if (btnFinish.isEnabled()) {
      KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnFinish, this, this, KeyEvent.VK_END, InputEvent.ALT_MASK);
    }
  }

  protected int getMaxGridWidth() {
    return 1;
  }

  protected boolean needsSpacer() {
    return true;
  }

  protected Box createButtonBox() {
    // Help goes on the far left, and the glue pushes the Back/Next group and the Finish/Cancel
    // group to the right, 5 pixels apart.
    Box leftButtons = ButtonUtil.createHorizontalButtonBox(new Component[] {btnPrevious, btnForward}, 0);
    Box rightButtons = ButtonUtil.createHorizontalButtonBox(new Component[] {btnFinish, btnCancel}, 0);

    Box bb = Box.createHorizontalBox();
    bb.add(btnHelp);
    bb.add(Box.createHorizontalGlue());
    bb.add(leftButtons);
    bb.add(Box.createHorizontalStrut(HORIZONTAL_BUTTON_SPACER));
    bb.add(rightButtons);

    return bb;
  }

  protected abstract void addScreenContent(GridBagConstraints gbc);

  protected abstract String getTitle();

  protected abstract void cancel();

  protected abstract void finish();

  /**
   * The popup is filled lazily, the first time it is about to appear, with one item per substep of
   * phaseName. The initialized flag stops items from being added again, so later changes to the
   * substeps are not shown. Each item carries its phase name as its action command, and choosing
   * it jumps there.
   */
  protected JButton createAdvancedButton(final String phaseName) {
    JPopupMenu popup = new JPopupMenu("Advanced option categories:");
    popup.addPopupMenuListener(new PopupMenuListener() {
      private boolean initialized = false;

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (initialized) {
          return;
        }
        ActionListener l = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            getWizardBase().setPhase(e.getActionCommand());
          }
        };
        for (WizardStepNode stepNode : (List<WizardStepNode>)getWizardBase().getSubsteps(phaseName)) {
          JMenuItem item = new JMenuItem(stepNode.getLabelText());
          item.setActionCommand(stepNode.getPhaseName());
          item.addActionListener(l);
          popup.add(item);
        }
        initialized = true;
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    return new MenuButton("Advanced options", ICON_DOWN, popup);
  }

  protected void addStringArray(String[] lines, GridBagConstraints gbc) {
    int length = lines.length;
    Insets insets = gbc.insets;
    int origTopInset = insets.top;
    int origBottomInset = insets.bottom;
    insets.bottom = 0;
    for (int i = 0; i < length; i++) {
      if (i == 1) {
        insets.top = 0;
      }
      if (i == length - 1) {
        insets.bottom = origBottomInset;
      }
      add(new JLabel(lines[i]), gbc);
      gbc.gridy++;
    }
    insets.top = origTopInset;
  }

  /**
   * @noinspection SameParameterValue
   */
  protected void addComponentWithHeader(JComponent header, JComponent comp, GridBagConstraints gbc) {
    // The header goes in column 0 at natural size, and comp fills column 1 with a 15-pixel left
    // gap. Afterwards the left inset is set to 0, not to its earlier value, and the next row
    // starts at column 0.
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.weightx = 0;
    add(header, gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 15;
    add(comp, gbc);
    gbc.insets.left = 0;
    gbc.gridy++;
    gbc.gridx = 0;
  }

  protected JPanel createBorderPanel(String title, LayoutManager layout) {
    return createBorderPanel(title, layout, 0);
  }

  protected JPanel createBorderPanel(String title, LayoutManager layout, int pad) {
    JPanel p = new JPanel();
    // pad adds an empty margin inside the titled border, and a null layout keeps the panel's
    // default.
    p.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(title),
        BorderFactory.createEmptyBorder(pad, pad, pad, pad)
        ));
    if (layout != null) {
      p.setLayout(layout);
    }
    return p;
  }

  protected Insets getBorderPanelInsets() {
    // A copy is returned so callers can change it without altering the shared constant.
    return (Insets)BORDER_PANEL_INSETS.clone();
  }

  protected void showMissingMessage(String name, JComponent component) {
    Exe4JGUIHelper.showMessage(getParentWindow(), "Please enter the " + name + ".", JOptionPane.WARNING_MESSAGE);
    // Focus moves to the field named in the message, here "Please enter the " + name + ".", so the
    // user can fill it in.
    component.requestFocus();
  }

  private JLabel createTitleLabel() {
    JLabel titleLabel = new JLabel(getTitle());
    Font labelFont = titleLabel.getFont();
    // The title uses the label's own font, made bold and 4 points larger.
    titleLabel.setFont(labelFont.deriveFont(Font.BOLD, labelFont.getSize() + 4));
    return titleLabel;
  }

}
