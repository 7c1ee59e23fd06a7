/*
 * Header panel for the step-based main window: it shows the current step's title and description
 * with back and forward buttons. Steps are moved through the StepNavigator obtained from the
 * Navigator passed in. The constructor creates the widgets, lays them out and registers listeners
 * in that order, since each step uses the components made by the one before. setStepInfo must be
 * called whenever the step changes to refresh the texts and the buttons' enabled state. The
 * buttons and the Alt+Left/Alt+Right keys both go through goBack and goForward, which do nothing
 * at either end of the steps.
 */
package com.install4j.gui;

import com.welneria.framework.util.OsInfo;
import com.welneria.framework.gui.WrappingLabel;
import com.welneria.framework.gui.KeyHelper;
import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.steps.StepNavigator;
import com.welneria.framework.gui.steps.StepGroup;
import com.install4j.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class NavigationPanel extends JPanel {

  private static final Icon backIcon = IconLoader.loadIcon("browser_backward_32.png");
  private static final Icon forwardIcon = IconLoader.loadIcon("browser_forward_32.png");

  /**
   * Shared by both navigation buttons as minimum, preferred and maximum size, so they stay 40 x
   * 40.
   */
  private static final Dimension buttonSize = new Dimension(40, 40);

  /**
   * Alt+Right moves forward and Alt+Left moves back; the same strokes are shown in the tooltips.
   */
  private static final KeyStroke nextKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK);
  private static final KeyStroke previousKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK);


  private JLabel titleLabel;
  private JButton backButton;
  private JButton forwardButton;
  private WrappingLabel descriptionArea;
  private Navigator navigator;

  public NavigationPanel(Navigator navigatable) {
    this.navigator = navigatable;
    createWidgets();
    layoutComponents();
    registerListeners();
  }

  public void setStepInfo(String title, String description) {
    titleLabel.setText(title);
    descriptionArea.setText(description);
    // Enabled state is derived only from whether a previous or next group exists, so it is correct
    // only after this call.
    backButton.setEnabled(navigator.getNavigator().getPrevious() != null);
    forwardButton.setEnabled(navigator.getNavigator().getNext() != null);
  }

  private void createWidgets() {
    // top panel
    titleLabel = new JLabel("");
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15f));
    backButton = createNavButton(backIcon);
    // The tooltip is set here, after createNavButton has cleared it.
    backButton.setToolTipText("Previous step" + KeyHelper.getKeyStrokeText(previousKey));
    forwardButton = createNavButton(forwardIcon);
    forwardButton.setToolTipText("Next step" + KeyHelper.getKeyStrokeText(nextKey));

    descriptionArea = new WrappingLabel();
    if (OsInfo.useSmallerFonts()) {
      Font f = descriptionArea.getFont();
      // On systems that use smaller fonts the description is two points smaller and plain.
      Font smallFont = new Font(f.getName(), Font.PLAIN, f.getSize() - 2);
      descriptionArea.setFont(smallFont);
    }
    // Room for two lines plus 10 px: a 12 pt font gives 34. Minimum, preferred and maximum all use
    // this height, while only the width is left free.
    int height = descriptionArea.getFont().getSize() * 2 + 10;
    descriptionArea.setMinimumSize(new Dimension(100, height));
    descriptionArea.setPreferredSize(new Dimension(100, height));
    descriptionArea.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());
    setBackground(Color.WHITE);
    setOpaque(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(3, 8, 3, 3);
    // The title takes all extra width, so the toolbar in column 1, with weight 0, stays at the
    // right edge.
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    add(titleLabel, gbc);
    gbc.weightx = 0;
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    add(createToolBar(), gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    // The description absorbs any extra vertical space in the panel.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(descriptionArea, gbc);

    gbc.gridy = 2;
    // The separator spans both columns, with an 8 px gap above it and no side insets.
    gbc.gridwidth = 2;
    gbc.insets = new Insets(8, 0, 0, 0);
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(new JSeparator(), gbc);
  }

  private void registerListeners() {
    backButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        goBack();
      }
    });
    forwardButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        goForward();
      }
    });

    // The key handlers call goBack and goForward directly without checking the buttons' enabled
    // state; the null checks in those methods keep the keys harmless at either end.
    KeyHelper.registerKeyAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, backButton, navigator, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        goBack();
      }
    }, previousKey);

    KeyHelper.registerKeyAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, forwardButton, navigator, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        goForward();
      }
    }, nextKey);

  }

  private void goBack() {
    // This local shadows the field of the same name and holds the StepNavigator, not the
    // Navigator.
    StepNavigator navigator = this.navigator.getNavigator();
    StepGroup previousGroup = navigator.getPrevious();
    if (previousGroup != null) {
      navigator.select(previousGroup);
    }
  }

  private void goForward() {
    StepNavigator navigator = this.navigator.getNavigator();
    StepGroup nextGroup = navigator.getNext();
    if (nextGroup != null) {
      navigator.select(nextGroup);
    }
  }

  private JToolBar createToolBar() {
    JToolBar toolbar = new JToolBar();
    toolbar.setBackground(Color.white);
    toolbar.setOpaque(true);
    toolbar.setBorder(null);
    toolbar.add(backButton);
    toolbar.add(forwardButton);
    // A fixed, borderless, white toolbar blends into the white panel.
    toolbar.setFloatable(false);
    return toolbar;
  }

  private JButton createNavButton(Icon icon) {
    JButton button = new JButton();
    button.setIcon(icon);
    button.setText(null);
    button.setPreferredSize(buttonSize);
    button.setMinimumSize(buttonSize);
    button.setMaximumSize(buttonSize);
    // Cleared here; the caller sets the real tooltip afterwards.
    button.setToolTipText(null);
    ButtonUtil.makeRolloverButton((AbstractButton) button);
    button.setBorderPainted(false);
    button.setOpaque(true);
    // The buttons never take keyboard focus, so clicking them leaves focus where it was.
    button.setFocusable(false);
    return button;
  }
}
