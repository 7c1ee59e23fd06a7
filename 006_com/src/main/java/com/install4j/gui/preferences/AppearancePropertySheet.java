/*
 * Builds the preferences page for choosing one of three look-and-feel options, each stored in
 * CommonSettings as an integer id. init selects the radio button that matches the stored id. save
 * compares the selected id with the stored one, tells the user a restart is needed if they differ,
 * and then writes the new id. The constructor creates the buttons before laying them out, because
 * the layout step adds those same button objects to a panel.
 */
package com.install4j.gui.preferences;

import com.welneria.framework.gui.PropertySheet;
import com.install4j.config.CommonSettings;
import com.install4j.Install4JGUIHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AppearancePropertySheet extends PropertySheet {

  private JRadioButton rdoAlloy, rdoJava, rdoNative;
  /**
   * Groups the three buttons so at most one is selected, which the if/else chain in
   * getSelectedLookAndFeel relies on.
   */
  private ButtonGroup bgrLaf;

  public AppearancePropertySheet(PreferencesDialog propertyDialog) {
    super(propertyDialog);
    setupControls();
    setupComponent();
  }

  protected void init() {
    // look and feel ids: 1 = Alloy, 2 = Java, 3 = Native
    int lookAndFeel = CommonSettings.getInstance().getLookAndFeel();
    // A stored id outside 1..3 leaves all three buttons unselected.
    rdoAlloy.setSelected(lookAndFeel == 1);
    rdoJava.setSelected(lookAndFeel == 2);
    rdoNative.setSelected(lookAndFeel == 3);
  }

  public boolean save() {
    // The check has to run before the setting is written below; afterwards the selection would
    // equal the stored value and the restart notice would never appear.
    if (isModified()) {
      Install4JGUIHelper.showMessage(getPropertyDialog(), "The selected look and feel will be activated when install4j is restarted.", JOptionPane.INFORMATION_MESSAGE);
    }

    int selectedLookAndFeel = getSelectedLookAndFeel();
    CommonSettings settings = CommonSettings.getInstance();
    if (selectedLookAndFeel != settings.getLookAndFeel()) {
      settings.setLookAndFeel(selectedLookAndFeel);
    }
    return true;
  }

  private boolean isModified() {
    CommonSettings settings = CommonSettings.getInstance();
    return getSelectedLookAndFeel() != settings.getLookAndFeel();
  }

  private int getSelectedLookAndFeel() {
    // Starts from the stored id, so with no button selected the stored value comes back unchanged.
    // For example, a stored id of 0 is neither reported as modified nor overwritten.
    int selectedLookAndFeel = CommonSettings.getInstance().getLookAndFeel();

    if (rdoAlloy.isSelected()) selectedLookAndFeel = 1;
    else if (rdoJava.isSelected()) selectedLookAndFeel = 2;
    else if (rdoNative.isSelected()) selectedLookAndFeel = 3;

    return selectedLookAndFeel;
  }

  private void setupControls() {
    rdoAlloy = new JRadioButton(" Alloy look and feel");
    rdoJava = new JRadioButton(" Java look and feel");
    rdoNative = new JRadioButton(" Native look and feel");

    bgrLaf = new ButtonGroup();
    bgrLaf.add(rdoAlloy);
    bgrLaf.add(rdoJava);
    bgrLaf.add(rdoNative);
  }

  private void setupComponent() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1d;
    add(createLookAndFeelPanel(), gbc);

    // The empty filler panel takes all extra vertical space, which keeps the look-and-feel panel
    // at the top.
    gbc.weighty = 1d;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(new JPanel(), gbc);
  }

  private JPanel createLookAndFeelPanel() {
    JPanel panel = getPropertyDialog().createBorderPanel("Look and feel");
    panel.add(rdoAlloy);
    panel.add(rdoJava);
    panel.add(rdoNative);
    return panel;
  }
}
