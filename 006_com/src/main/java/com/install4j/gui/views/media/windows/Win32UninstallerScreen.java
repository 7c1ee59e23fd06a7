/*
 * A wizard screen for Windows media sets that edits one uninstaller option: whether the user is
 * asked to reboot after uninstallation. initConfig copies that flag from the wizard's current
 * media set config into a checkbox, and saveConfig writes the checkbox state back. Both cast the
 * config to WindowsMediaSet, so the screen is only usable while a Windows media set is being
 * edited. addScreenContent places the checkbox under a header text inside a bordered "Reboot
 * options" panel. addHTMLForExport renders the same flag for a given media set as a one-row
 * name/value table.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class Win32UninstallerScreen extends MediaScreen {
    private static final String HEADER_TEXT = "If an uninstaller is generated for this media file, the following options apply to the uninstaller.\n";

    private static final String NAME = Win32UninstallerScreen.class.getName();
    private static final String HELP_ID_ENDING = "uninstaller";

    /**
     * The only editable control here. It stays null until setupControls runs, and initConfig,
     * saveConfig and createRebootPanel all dereference it.
     */
    private JCheckBox chkRebootUninstaller;

    public Win32UninstallerScreen(MediaWizard mediaConfigDialog) {
        super(mediaConfigDialog, NAME);
        initScreen();
    }

    public void initConfig() {
        super.initConfig();
        // A ClassCastException is thrown here if the wizard holds a media set config that is not a
        // WindowsMediaSet.
        WindowsMediaSet windowsMediaSet = (WindowsMediaSet)getMediaWizard().getMediaSetConfig();
        chkRebootUninstaller.setSelected(windowsMediaSet.isRebootUninstaller());
    }

    public void saveConfig() {
        super.saveConfig();
        WindowsMediaSet windowsMediaSet = (WindowsMediaSet)getMediaWizard().getMediaSetConfig();
        windowsMediaSet.setRebootUninstaller(chkRebootUninstaller.isSelected());
    }

    public String getIndexDescription() {
        return "Uninstaller";
    }

    protected String getTitle() {
        return "Configure options for the uninstaller";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        chkRebootUninstaller = new JCheckBox(" ask user to reboot after uninstallation");
    }

    /**
     * Each added item is followed by c.gridy++, so the header text and the reboot panel stack in
     * consecutive rows. The caller's constraints object is left pointing at the row after the
     * panel.
     */
    protected void addScreenContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addDisplayTextArea(HEADER_TEXT, c);
        c.gridy++;

        add(createRebootPanel(), c);
        c.gridy++;

    }

    private JPanel createRebootPanel() {
        JPanel rebootPanel = createBorderPanel("Reboot options", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        rebootPanel.add(chkRebootUninstaller, c);
        c.gridy++;
        return rebootPanel;
    }

    /**
     * Reads the flag from the media set passed in, not from the wizard's config, so any Windows
     * media set can be exported without opening this screen.
     */
    public void addHTMLForExport(PrintWriter printWriter, MediaSetBase mediaSet) {
        WindowsMediaSet windowsMediaSet = (WindowsMediaSet)mediaSet;


        // Each inner array is one {label, value} row; getCheck turns the boolean into its display
        // form.
        String rebootOptionsData[][] = {
            {"Reboot after uninstallation", ProjectExporter.getCheck(windowsMediaSet.isRebootUninstaller())}
        };
        ProjectExporter.addNameValueTable(printWriter, rebootOptionsData);
    }
}
