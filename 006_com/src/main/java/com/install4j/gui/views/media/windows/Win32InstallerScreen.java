/*
 * Adds Windows finish options to the installer screen. Three radio buttons in one ButtonGroup
 * choose between no action, asking the user to reboot, or letting the user start a launcher.
 * initConfig maps the media set's reboot and allow-start flags onto the buttons, saveConfig writes
 * them back, and checkEnabled enables the launcher combo box only while the launch option is
 * selected. setupControls has to create the buttons before setupEventHandlers, initConfig or
 * createLauncherOptionsPanel use them.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.GUIInstallerScreen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Win32InstallerScreen extends GUIInstallerScreen {
    private static final String ADDITIONAL_LAUNCHER_TEXT = " or to reboot the computer.";

    private JRadioButton rdoFinishNormal;
    private JRadioButton rdoFinishReboot;
    private JRadioButton rdoFinishLaunch;
    private ButtonGroup btnFinish;

    public Win32InstallerScreen(MediaWizard mediaWizard, boolean initialLaunchForAllUsers) {
        super(mediaWizard, initialLaunchForAllUsers, true);
    }

    /**
     * Clicks on the finish radio buttons only refresh whether the launcher combo is enabled; every
     * other event goes to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == rdoFinishNormal || source == rdoFinishReboot || source == rdoFinishLaunch) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    public void initConfig() {
        super.initConfig();
        WindowsMediaSet mediaSetConfig = (WindowsMediaSet) getMediaWizard().getMediaSetConfig();
        // Reboot takes precedence. If both stored flags are true, the reboot button is selected,
        // and the next save writes reboot true and allow-start false.
        if (mediaSetConfig.isReboot()) {
            rdoFinishReboot.setSelected(true);
        } else if (mediaSetConfig.isAllowUserStartAfterFinish()) {
            rdoFinishLaunch.setSelected(true);
        } else {
            rdoFinishNormal.setSelected(true);
        }
        // JRadioButton.setSelected fires no action event, so the combo state has to be refreshed
        // explicitly after loading.
        checkEnabled();
    }

    public void saveConfig() {
        super.saveConfig();
        WindowsMediaSet mediaSetConfig = (WindowsMediaSet) getMediaWizard().getMediaSetConfig();

        // Because the ButtonGroup allows one selection, at most one flag is saved as true; "no
        // action" saves both as false.
        mediaSetConfig.setReboot(rdoFinishReboot.isSelected());
        mediaSetConfig.setAllowUserStartAfterFinish(rdoFinishLaunch.isSelected());
    }

    protected void setupControls() {
        super.setupControls();
        rdoFinishNormal = new JRadioButton(" no action");
        rdoFinishReboot = new JRadioButton(" ask user to reboot");
        rdoFinishLaunch = new JRadioButton(" allow user to start launcher ");
        btnFinish = new ButtonGroup();
        btnFinish.add(rdoFinishNormal);
        btnFinish.add(rdoFinishReboot);
        btnFinish.add(rdoFinishLaunch);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoFinishNormal.addActionListener(this);
        rdoFinishReboot.addActionListener(this);
        rdoFinishLaunch.addActionListener(this);
    }

    protected boolean isStartAfterFinish() {
        return rdoFinishLaunch.isSelected();
    }

    protected String getLauncherHeaderText() {
        return "When the installation wizard has finished, it can optionally prompt " +
                "the user with the option to start your application or to reboot the computer.";
    }

    /**
     * The grid uses row 0 for the launcher text spanning two columns, rows 1 and 2 for the
     * no-action and reboot buttons, and row 3 for the launch button in column 0 with the launcher
     * combo in column 1.
     */
    protected JPanel createLauncherOptionsPanel() {
        JPanel panel = createBorderPanel("Finish options", new GridBagLayout());
        Insets insets = getBorderPanelInsets();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = insets;
        gbc.gridwidth = 2;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(getDtxaLauncher(), gbc);
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        // GridBagLayout copies the constraints on each add, so changing insets, width or fill
        // afterwards affects only the rows added later.
        gbc.insets.top = 0;
        gbc.insets.bottom = 0;
        panel.add(rdoFinishNormal, gbc);
        gbc.gridy++;
        panel.add(rdoFinishReboot, gbc);
        gbc.gridy++;
        gbc.insets.bottom = 3;
        gbc.gridwidth = 1;
        panel.add(rdoFinishLaunch, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(getCmbLaunchers(), gbc);
        gbc.gridy++;
        return panel;
    }

    private void checkEnabled() {
        getCmbLaunchers().setEnabled(rdoFinishLaunch.isSelected());
    }

    protected void addStandardOptions(List data, MediaSetBase mediaSetConfig) {
        super.addStandardOptions(data, mediaSetConfig);
        WindowsMediaSet win32MediaSetConfig = (WindowsMediaSet) mediaSetConfig;
        // This row is appended after the rows added by the superclass.
        data.add(new String[]{"reboot after installation", ProjectExporter.getCheck(win32MediaSetConfig.isReboot())});
    }

}
