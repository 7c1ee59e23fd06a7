/*
 * Preferences page for two separate settings: whether the last project opens on startup, held in
 * the common settings, and the browser command, read and written through GUIHelper's static
 * methods. Each setting gets its own section, and the sections are stacked vertically.
 */
package com.install4j.gui.prefs;

import com.common.framework.swing.PreferencesPage;
import com.common.util.swing.WindowIcons;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.config.CommonSettings;
import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MiscellaneousPage extends PreferencesPage {

    private JCheckBox openLastProjectCheckBox;
    private JTextField browserField;

    public MiscellaneousPage(PreferencesDialog preferencesDialog) {
        super(preferencesDialog);

        initComponents();
        layoutComponents();
    }

    @Override
    public void loadSettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();

        // The browser value comes from GUIHelper, not from CommonSettings as the checkbox value
        // does.
        browserField.setText(GUIHelper.getBrowserExecutable());
        openLastProjectCheckBox.setSelected(commonSettings.isOpenLastProjectOnStartup());
    }

    @Override
    public boolean applySettings() {
        CommonSettings commonSettings = CommonSettings.getInstance();

        // Trimmed before storing, so surrounding spaces are dropped and a blank field is stored as
        // an empty string, which the page's text describes as the system default.
        GUIHelper.setBrowserExecutable(browserField.getText().trim());
        commonSettings.setOpenLastProjectOnStartup(openLastProjectCheckBox.isSelected());
        return true;
    }

    private void initComponents() {
        browserField = new DefaultTextField(" ");
        openLastProjectCheckBox = new JCheckBox("Open last project on startup");
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        // Both sections share one constraints object with gridy RELATIVE, so the startup section
        // sits above the browser section.
        add(createStartupPanel(), gbc);
        add(createBrowserPanel(), gbc);

        // A filler panel with weighty 1 takes the remaining height, keeping both sections at the
        // top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(new JPanel(), gbc);
    }

    private JPanel createStartupPanel() {
        JPanel panel = getDialog().createSectionPanel("Startup");
        panel.add(openLastProjectCheckBox);
        return panel;
    }

    private JPanel createBrowserPanel() {
        // Built with WindowIcons.createTitledPanel rather than the dialog's createSectionPanel
        // used for the startup section.
        JPanel panel = WindowIcons.createTitledPanel("Browser");
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        panel.add(new JLabel("Enter the command to start your browser."), gbc);
        panel.add(new JLabel("Leave empty for system default setting."), gbc);
        // A label holding a single space leaves a blank row between the instructions and the
        // field.
        panel.add(new JLabel(" "), gbc);
        panel.add(browserField, gbc);
        return panel;
    }

}
