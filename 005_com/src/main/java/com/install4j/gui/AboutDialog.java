/*
 * Builds a modal about box: a white logo column on the left and, to its right, a stacked info
 * panel, a license status panel, a stretching filler and a centred OK button. The constructor's
 * steps must run in order, since the layout reads the link actions and the OK button created just
 * before it, and the listener is attached only once the button exists. Closing only hides the
 * dialog, and because the dialog is modal, the caller's setVisible(true) returns at that point.
 */
package com.install4j.gui;

import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.ui.swing.widgets.LinkLabel;
import com.welneria.framework.gui.Boxes;
import com.common.gui.swing.Shortcuts;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.actions.InstallWebsiteAction;
import com.install4j.config.license.LicenseStatusPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class AboutDialog extends BaseDialog2 implements ActionListener {

  /**
   * Loaded once per class and shared by every dialog instance.
   */
  private static final Icon ABOUT_ICON = Install4jGui.loadIcon("about.png");

  private static final int PREFERRED_WIDTH = 450;
  private static final int PREFERRED_HEIGHT = -1;

  // widgets
  private InstallWebsiteAction companyLink;
  private InstallWebsiteAction websiteLink;

  private JButton okButton;

  public AboutDialog(BaseFrame host) {
    super(host);
    createLinks();
    createButtons();
    layoutDialog();
    registerListeners();
    initKeyBindings();
  }

  // action listener
  public void actionPerformed(ActionEvent e) {
    // Only the OK button's events act; events from any other source are ignored. The dialog is
    // hidden, not disposed.
    if (e.getSource() == okButton) {
      setVisible(false);
    }
  }


  // overriding BaseDialog2 methods
  @Override
  protected int getPreferredWidth() {
    return PREFERRED_WIDTH;
  }

  @Override
  protected int getPreferredHeight() {
    return PREFERRED_HEIGHT;
  }

  // initialization methods
  private void createLinks() {
    companyLink = new InstallWebsiteAction(Install4JApplication.COMPANY_URL);
    websiteLink = new InstallWebsiteAction(Install4JApplication.APPLICATION_URL);
  }

  private void createButtons() {
    okButton = new JButton("OK");
  }

  private void layoutDialog() {
    setModal(true);
    setTitle("About install4j");
    JPanel contentPane = (JPanel)getContentPane();
    contentPane.setLayout(new GridBagLayout());

    GridBagConstraints cons = new GridBagConstraints();
    cons.anchor = GridBagConstraints.NORTHWEST;
    cons.gridx = 0;
    cons.gridy = 0;
    // The logo spans five rows of column 0 with vertical fill and weighty 1, so its white
    // background runs the full height beside the right-hand column.
    cons.gridheight = 5;
    cons.weighty = 1.0;
    cons.fill = GridBagConstraints.VERTICAL;
    JComponent logoPanel = createLogoPanel();
    contentPane.add(logoPanel, cons);

    // One constraints object is reused for every child. GridBagLayout copies the constraints,
    // insets included, when a component is added, so later changes leave earlier children
    // untouched.
    cons.gridheight = 1;
    cons.gridx = 1;
    cons.weighty = 0.0;
    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    JComponent infoPanel = createInfoPanel();
    contentPane.add(infoPanel, cons);

    // Insets are set only from here on, so the info panel above keeps zero insets.
    cons.insets = new Insets(10, 5, 0, 5);
    cons.gridy++;
    contentPane.add(new LicenseStatusPanel((JPanel)getContentPane()), cons);

    cons.insets.top = 5;
    cons.insets.bottom = 5;
    cons.gridy++;
    // This empty panel is the only right-column cell with weighty 1, so it takes all extra height
    // and pushes the button bar to the bottom.
    cons.weighty = 1.0;
    cons.fill = GridBagConstraints.VERTICAL;
    contentPane.add(new JPanel(), cons);

    cons.gridy++;
    cons.weighty = 0.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    JComponent buttonBar = createButtonBar();
    contentPane.add(buttonBar, cons);

    // Enter triggers OK through the root pane's default button.
    getRootPane().setDefaultButton(okButton);
    pack();
    pack();
    setBounds(getDialogBounds());
  }

  private void registerListeners() {
    okButton.addActionListener(this);
  }

  private void initKeyBindings() {
    Shortcuts.bindKeys(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, okButton, (JPanel)getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
  }

  // container creation methods
  private JPanel createLogoPanel() {
    JPanel logoPanel = new JPanel(new BorderLayout());
    logoPanel.setBackground(Color.white);
    logoPanel.setOpaque(true);
    // SOUTH keeps the icon at the bottom of the stretched logo column.
    logoPanel.add(new JLabel(ABOUT_ICON), BorderLayout.SOUTH);
    return logoPanel;
  }

  private Box createButtonBar() {
    // Glue on both sides centres the OK button in its row.
    return Boxes.createRow(new Component[] {Box.createGlue(), okButton, Box.createGlue()}, 0);
  }

  private JPanel createInfoPanel() {
    JPanel infoPanel = new JPanel(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = 0;
    // RELATIVE puts each add in the next row of column 0, so the children stack in call order.
    cons.gridy = GridBagConstraints.RELATIVE;
    cons.anchor = GridBagConstraints.NORTHWEST;
    cons.insets = new Insets(0, 0, 5, 0);

    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    // The bottom inset is cleared here and never restored, so every later row also has a zero
    // bottom inset. Only the last separator gets a top gap of 5.
    cons.insets.bottom = 0;
    infoPanel.add(new JSeparator(), cons);

    cons.weightx = 0.0;
    cons.fill = GridBagConstraints.NONE;
    // The edition wording in the label depends on the custom look-and-feel setting.
    boolean multiPlatform = CommonSettings.getInstance().isCustomLookAndFeelEnabled();
    JLabel descriptionLabel = new JLabel("install4j"
        + (multiPlatform ? " Multi-Platform Edition " : " Windows Edition ")
        + "4.1.5"
        + " (build "+"4268"+")");
    infoPanel.add(descriptionLabel, cons);

    Box linkLine = Box.createHorizontalBox();
    linkLine.add(new JLabel("Copyright 2001-2006 "));
    // The link labels use the actions built in createLinks, so createLinks must run before
    // layoutDialog.
    linkLine.add(new LinkLabel("Example Software Ltd", companyLink));
    infoPanel.add(linkLine, cons);

    linkLine = Box.createHorizontalBox();
    linkLine.add(new JLabel("Visit "));
    linkLine.add(new LinkLabel(Install4JApplication.APPLICATION_URL.toString(), websiteLink));
    linkLine.add(new JLabel(" for news and updates"));
    infoPanel.add(linkLine, cons);

    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.insets.top = 5;
    infoPanel.add(new JSeparator(), cons);

    infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
    infoPanel.setBackground(Color.white);
    infoPanel.setOpaque(true);
    return infoPanel;
  }


}
