/*
 * Wizard step for the desktop icon standard task of a Mac OS X installer media set, with an
 * optional launcher choice. A combo box shows the one-based mode from
 * StandardTaskHelper.TASK_MODES at index mode minus one. The launcher selector is enabled only
 * when the mode is above "Not displayed". initConfig and saveConfig move both values between the
 * controls and the wizard's config, cast to InstallerMediaSetBase, and the export writes the same
 * values as HTML. When showLauncherSelector is false, the selector is still created and loaded but
 * is not laid out.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.LauncherSelector;
import com.install4j.gui.views.media.common.StandardTaskHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class MacosDesktopScreen extends MediaScreen {

    private final static String HEADER_TEXT =
            "Here you can configure the standard tasks that are presented to the user in the \"Additional " +
                    "tasks\" screen of the installer.\n";

    private static final String NAME = MacosDesktopScreen.class.getName();

    private static final String HELP_ID_ENDING = "desktop";

    private JComboBox cmbDesktopIcon;

    private LauncherSelector launcherSelector;

    /**
     * Assigned in the constructor before initScreen runs, so that createTasksPanel and
     * checkCompleted read the right value.
     */
    private boolean showLauncherSelector;

    public MacosDesktopScreen(MediaWizard mediaWizard, boolean showLauncherSelector) {
        super(mediaWizard, NAME);
        this.showLauncherSelector = showLauncherSelector;

        initScreen();
    }

    /**
     * A change of mode re-evaluates whether the selector is enabled; other events go to the
     * superclass.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cmbDesktopIcon) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    public String getIndexDescription() {
        return "Desktop integration";
    }

    protected String getTitle() {
        return "Configure options for desktop integration";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    public void initConfig() {
        super.initConfig();
        final InstallerMediaSetBase msConfig = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();

        // The stored mode is one-based and combo box indices are zero-based: mode 3 selects index
        // 2.
        cmbDesktopIcon.setSelectedIndex(msConfig.getModeDesktopIcon() - 1);
        launcherSelector.initConfig(msConfig, msConfig.getDesktopLauncherId());
        // External launchers are switched off again every time the config is loaded.
        launcherSelector.setAllowExternal(false);

        // Sets the selector's enabled state from the loaded mode directly, without relying on an
        // event from the combo box.
        checkEnabled();
    }

    public void saveConfig() {
        super.saveConfig();
        final InstallerMediaSetBase msConfig = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();
        // Converts back from the index: index 0 is saved as mode 1.
        msConfig.setModeDesktopIcon(cmbDesktopIcon.getSelectedIndex() + 1);
        // The launcher id is saved whatever the mode, even while the selector is disabled.
        msConfig.setDesktopLauncherId(launcherSelector.saveConfig(msConfig, getMediaWizard()));
    }


    public boolean checkCompleted() {
        // Complete when the selector is not shown, when it is disabled because the mode is "Not
        // displayed", or when the selector itself reports completion.
        return !showLauncherSelector || !launcherSelector.isEnabled() || launcherSelector.checkCompleted(this);
    }

    protected void setupControls() {
        super.setupControls();
        // The items are the task mode labels, so their order must match the one-based modes.
        cmbDesktopIcon =
                new JComboBox<>(StandardTaskHelper.TASK_MODES);
        launcherSelector = new LauncherSelector(getFrame());
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        cmbDesktopIcon.addActionListener(this);
    }

    protected void addScreenContent(final GridBagConstraints g) {
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        addDisplayTextArea(HEADER_TEXT, g);
        g.gridy++;
        add(createTasksPanel(), g);
        g.gridy++;
    }

    private JPanel createTasksPanel() {
        final JPanel result = createBorderPanel("Standard tasks", new GridBagLayout());
        final GridBagConstraints g = new GridBagConstraints();
        g.gridy = 0;
        g.gridx = 0;
        g.anchor = GridBagConstraints.WEST;
        g.insets = new Insets(3, 3, 0, 3);
        // Without a launcher row, the task row is the last row and gets a bottom gap of 3.
        if (!showLauncherSelector) {
            g.insets.bottom = 3;
        }

        StandardTaskHelper.addStandardTask("Add desktop icon: ", cmbDesktopIcon,
                result, g);

        // The launcher row starts with no top inset; addLauncherSelector adds its own temporary
        // gap of 5.
        g.insets.top = 0;

        if (showLauncherSelector) {
            StandardTaskHelper.addLauncherSelector(result, g, launcherSelector);
        }

        return result;
    }

    private void checkEnabled() {
        // Index 0 is "Not displayed"; indices 1 and 2 enable the selector.
        boolean isEnabled = cmbDesktopIcon.getSelectedIndex() > 0;
        launcherSelector.setEnabled(isEnabled);
    }

    /**
     * For example, mode 1 exports just "Not displayed" with no launcher, because getTaskHTML skips
     * the launcher for that mode.
     */
    public void addHTMLForExport(PrintWriter out, MediaSetBase mediaSetConfig) {
        InstallerMediaSetBase config = (InstallerMediaSetBase) mediaSetConfig;
        ProjectExporter.addNameValueTable(out, new String[][]{
                {"Standard task 'Add desktop icon'",
                        StandardTaskHelper.getTaskHTML(config.getDesktopLauncherId(),
                                config.getModeDesktopIcon(),
                                getFrame())}
        });
    }
}
