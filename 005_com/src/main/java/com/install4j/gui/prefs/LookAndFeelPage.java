/*
 * Preferences page with three mutually exclusive radio buttons for the look and feel, stored in
 * the common settings as 1, 2 or 3 in the order the buttons are created. loadSettings copies the
 * stored number into the buttons. applySettings reads the number back, tells the user a restart is
 * needed if it differs, and then stores it.
 */
package com.install4j.gui.prefs;

import com.common.framework.swing.PreferencesPage;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LookAndFeelPage extends PreferencesPage {

    /**
     * At most one is selected at a time, since all three share lookAndFeelGroup.
     */
    private JRadioButton alloyRadio, javaRadio, nativeRadio;
    private ButtonGroup lookAndFeelGroup;

    public LookAndFeelPage(PreferencesDialog preferencesDialog) {
        super(preferencesDialog);

        initComponents();
        layoutComponents();
    }

    @Override
    protected void loadSettings() {
        final int selectedLookAndFeelNumber = CommonSettings.getInstance().getLookAndFeel();
        // A stored number other than 1, 2 or 3 leaves every button unselected.
        alloyRadio.setSelected(selectedLookAndFeelNumber == 1);
        javaRadio.setSelected(selectedLookAndFeelNumber == 2);
        nativeRadio.setSelected(selectedLookAndFeelNumber == 3);
    }

    @Override
    public boolean applySettings() {
        // Must run before the new value is stored below; after setLookAndFeel the comparison would
        // find no change and the restart notice would never show.
        if (isLookAndFeelChanged()) {
            Install4jGui.showMessage(getDialog(), "The selected look and feel will be activated when install4j is restarted.", JOptionPane.INFORMATION_MESSAGE);
        }

        final int selectedLookAndFeelNumber = getSelectedLookAndFeel();
        CommonSettings commonSettings = CommonSettings.getInstance();
        // Writing only on a change avoids storing the same number again.
        if (selectedLookAndFeelNumber != commonSettings.getLookAndFeel()) {
            commonSettings.setLookAndFeel(selectedLookAndFeelNumber);
        }
        return true;
    }

    private boolean isLookAndFeelChanged() {
        CommonSettings commonSettings = CommonSettings.getInstance();
        final int selectedLookAndFeelNumber = getSelectedLookAndFeel();
        return selectedLookAndFeelNumber != commonSettings.getLookAndFeel();
    }

    private int getSelectedLookAndFeel() {
        // Starts from the stored value, so with no button selected the result equals the setting
        // and counts as unchanged; e.g. stored 5 with nothing selected returns 5.
        int selectedLookAndFeelNumber = CommonSettings.getInstance().getLookAndFeel();
        if (alloyRadio.isSelected()) {
            selectedLookAndFeelNumber = 1;
        } else if (javaRadio.isSelected()) {
            selectedLookAndFeelNumber = 2;
        } else if (nativeRadio.isSelected()) {
            selectedLookAndFeelNumber = 3;
        }
        return selectedLookAndFeelNumber;
    }

    private void initComponents() {
        alloyRadio = new JRadioButton("Alloy look and feel");
        javaRadio = new JRadioButton("Java look and feel");
        nativeRadio = new JRadioButton("Native look and feel");

        lookAndFeelGroup = new ButtonGroup();
        lookAndFeelGroup.add(alloyRadio);
        lookAndFeelGroup.add(javaRadio);
        lookAndFeelGroup.add(nativeRadio);
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // RELATIVE stacks each added component below the previous one in column 0.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(createLookAndFeelPanel(), gbc);

        // The empty panel with weighty 1 takes all spare height, pushing the section to the top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), gbc);
    }

    private JPanel createLookAndFeelPanel() {
        JPanel panel = getDialog().createSectionPanel("Look And Feel");
        panel.add(alloyRadio);
        panel.add(javaRadio);
        panel.add(nativeRadio);
        return panel;
    }
}
