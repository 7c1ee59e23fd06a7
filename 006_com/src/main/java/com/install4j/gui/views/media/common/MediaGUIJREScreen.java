/*
 * A screen that adds JRE bundle type, download URL and shared-install controls to the inherited
 * JRE bundling screen. initConfig copies the DownloadJreSettings into the controls, and saveConfig
 * writes them back. checkEnabled keeps the controls' enabled state in step with the radio buttons.
 * checkCompleted validates the URLs of a dynamic bundle and then resolves any conflict between a
 * shared JRE and a Unix installer that does not require admin rights. addStandardOptions renders
 * the same settings as name/value rows for the project export.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.html.HTMLExporter;
import com.welneria.framework.util.StringUtil;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.Install4JGUIHelper;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.UnixInstallerMediaSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaGUIJREScreen extends MediaJREScreen {
    private JRadioButton rdoTypeStatic;
    private JRadioButton rdoTypeDynamic;
    private ButtonGroup bgrType;
    private JLabel lblHttpDownloadURL;
    private JTextField txtHttpDownloadURL;
    private JLabel lblFtpDownloadURL;
    private JTextField txtFtpDownloadURL;
    private JCheckBox chkShared;

    public MediaGUIJREScreen(MediaWizard wizard, String name, String helpNameEnding) {
        super(wizard, name, helpNameEnding);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == rdoTypeStatic || source == rdoTypeDynamic) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void initConfig() {
        super.initConfig();
        DownloadJreSettings jreSettings = (DownloadJreSettings) getMediaWizard().getMediaSetConfig().getJreSettings();

        // bundle type 1 is static, 2 is dynamic
        switch (jreSettings.getBundleType()) {
            case 1:
                rdoTypeStatic.setSelected(true);
                break;
            case 2:
                rdoTypeDynamic.setSelected(true);
                break;
        }

        txtHttpDownloadURL.setText(jreSettings.getJreUrl(true));
        txtFtpDownloadURL.setText(jreSettings.getJreFtpUrl(true));
        chkShared.setSelected(jreSettings.isJreShared());
    }

    @Override
    public void saveConfig() {
        super.saveConfig();
        DownloadJreSettings jreSettings = (DownloadJreSettings) getMediaWizard().getMediaSetConfig().getJreSettings();

        if (rdoTypeStatic.isSelected()) {
            jreSettings.setBundleType(1);
        } else if (rdoTypeDynamic.isSelected()) {
            jreSettings.setBundleType(2);
        }

        jreSettings.setJreUrl(txtHttpDownloadURL.getText());
        jreSettings.setJreFtpUrl(txtFtpDownloadURL.getText());
        jreSettings.setJreShared(chkShared.isSelected());
    }

    @Override
    public boolean checkCompleted() {
        if (!super.checkCompleted()) {
            return false;
        }

        if (rdoBundleNo.isSelected()) {
            return true;
        } else {
            if (rdoTypeDynamic.isSelected()) {
                if (!checkTextField(getName(), txtHttpDownloadURL, "HTTP download URL")) {
                    return false;
                }

                // Holds the phrase that showMissingMessage displays for the field that failed.
                String exceptionMessage = null;
                String httpURL = txtHttpDownloadURL.getText().trim();
                if (!containsVariable(httpURL)) {
                    try {
                        if (!new URL(httpURL).getProtocol().toLowerCase().equals("http")) {
                            exceptionMessage = "a HTTP download URL that starts with http://";
                            showMissingMessage(exceptionMessage, txtHttpDownloadURL);
                            return false;
                        }
                    } catch (MalformedURLException e) {
                        exceptionMessage = "a valid HTTP download URL";
                        showMissingMessage(exceptionMessage, txtHttpDownloadURL);
                        return false;
                    }
                }

                String ftpUrl = txtFtpDownloadURL.getText().trim();
                // An empty FTP URL is allowed because it is only a fallback; a non-empty one must
                // parse with the "ftp" protocol.
                if (ftpUrl.length() > 0 && !containsVariable(ftpUrl)) {
                    try {
                        if (!new URL(ftpUrl).getProtocol().toLowerCase().equals("ftp")) {
                            exceptionMessage = "a FTP download URL that starts with ftp://";
                            showMissingMessage(exceptionMessage, txtFtpDownloadURL);
                            return false;
                        }
                    } catch (MalformedURLException e) {
                        exceptionMessage = "a valid FTP download URL";
                        showMissingMessage(exceptionMessage, txtFtpDownloadURL);
                        return false;
                    }
                }
            }
        }
        return checkSharedJRE();
    }

    // a value with more than one '%' may hold a variable and is not validated as a URL
    private boolean containsVariable(String s) {
        return StringUtil.countChar('%', s) > 1;
    }

    @Override
    protected void showMissingMessage(String exceptionMessage, JComponent component) {
        if (!isShowing()) {
            skipToPhase(getName());
        }

        super.showMissingMessage(exceptionMessage, component);
    }

    private boolean checkSharedJRE() {
        // The cast throws ClassCastException if the media set is not an InstallerMediaSetBase.
        InstallerMediaSetBase info = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();
        // The dialog appears only when the shared box is ticked, the media set is a
        // UnixInstallerMediaSet, and admin rights are not required.
        if (chkShared.isSelected() && info instanceof UnixInstallerMediaSet && !info.isAdminRequired()) {
            if (chkShared.isSelected()) {
                skipToPhase(NAME);
                // The result is the index of the chosen button: 0 requires admin rights, 1 drops
                // the shared install, and any other value fails completion.
                int result = Install4JGUIHelper.showOptionDialog(getParentFrame(), "This media file has not been configured to require admin privileges.\n" +
                        "Admin privileges are required for \"install as a shared JRE\".\n\n" +
                        "How do you want to proceed?",
                        new String[]{"Require admin privileges", "Don't install JRE as shared", "Cancel"},
                        3);
                if (result == 0) {
                    info.setAdminRequired(true);
                    // The other screens reload their controls so they show the new admin
                    // requirement.
                    getMediaWizard().initConfigInOtherScreens(this);
                } else if (result == 1) {
                    ((DownloadJreSettings) getMediaWizard().getMediaSetConfig().getJreSettings()).setJreShared(false);
                    chkShared.setSelected(false);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setupControls() {
        super.setupControls();
        // The widgets are only created here; their values come from initConfig.
        rdoTypeStatic = new JRadioButton(" static bundle (distribute with media file)");
        rdoTypeDynamic = new JRadioButton(" dynamic bundle (download on demand)");
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeStatic);
        bgrType.add(rdoTypeDynamic);

        lblHttpDownloadURL = new JLabel("HTTP download URL (required):");
        txtHttpDownloadURL = new JTextField(" ");
        lblFtpDownloadURL = new JLabel("FTP download URL (fallback):");
        txtFtpDownloadURL = new JTextField(" ");
        chkShared = new JCheckBox("install as a shared JRE");
    }

    @Override
    protected void setupEventHandlers() {
        // Only the radios are registered, because toggling chkShared does not change which
        // controls are enabled.
        super.setupEventHandlers();
        rdoTypeStatic.addActionListener(this);
        rdoTypeDynamic.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints gc) {
        super.addScreenContent(gc);

        // The bundle type pane is indented by RADIO_BUTTON_WIDTH. The inset is removed again after
        // the add because gc is shared with the rows that follow, and gridy moves on to the next
        // free row.
        int offset = RADIO_BUTTON_WIDTH;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left += offset;
        add(createBundleTypePane(), gc);
        gc.insets.left -= offset;
        gc.gridy++;
    }

    protected void addBundleTypeSpecial(JPanel bundleTypeDetailsPanel, GridBagConstraints cc) {
    }

    protected void checkEnabled() {
        // For example, bundling with a static type enables chkShared and both radios but disables
        // both URL labels and fields. With no bundling, everything here is disabled.
        super.checkEnabled();

        boolean jreSelected = rdoBundleYes.isSelected();
        chkShared.setEnabled(jreSelected);
        rdoTypeStatic.setEnabled(jreSelected);
        rdoTypeDynamic.setEnabled(jreSelected);

        boolean dynamicJreSelected = jreSelected && rdoTypeDynamic.isSelected();
        txtHttpDownloadURL.setEnabled(dynamicJreSelected);
        lblHttpDownloadURL.setEnabled(dynamicJreSelected);
        txtFtpDownloadURL.setEnabled(dynamicJreSelected);
        lblFtpDownloadURL.setEnabled(dynamicJreSelected);
    }

    private JPanel createBundleTypePane() {
        // Rows 0 and 1 hold the two radios across two columns. Rows 2 and 3 hold the indented URL
        // labels in column 0 and the stretching fields in column 1. Row 4 holds the shared
        // checkbox.
        JPanel typePanel = createBorderPanel("Bundle type", new GridBagLayout(), 3);

        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.gridwidth = 2;
        cc.anchor = GridBagConstraints.WEST;
        typePanel.add(rdoTypeStatic, cc);
        cc.gridy++;

        typePanel.add(rdoTypeDynamic, cc);
        cc.gridy++;

        int offset = RADIO_BUTTON_WIDTH;
        cc.insets.left += offset;

        cc.gridwidth = 1;
        typePanel.add(lblHttpDownloadURL, cc);
        cc.gridy++;
        typePanel.add(lblFtpDownloadURL, cc);
        // Steps back to the HTTP row so each field lines up with its label in column 1.
        cc.gridy--;
        cc.gridx = 1;
        cc.fill = GridBagConstraints.HORIZONTAL;
        // The left inset is replaced with 3 rather than reduced, so the fields and the later
        // checkbox both lose the radio indent.
        cc.insets.left = 3;
        cc.weightx = 1;
        typePanel.add(wrapTextField(txtHttpDownloadURL), cc);
        cc.gridy++;
        typePanel.add(wrapTextField(txtFtpDownloadURL), cc);

        cc.gridy++;
        cc.gridx = 0;
        cc.fill = GridBagConstraints.NONE;
        cc.weightx = 0;
        // The extra top inset separates the checkbox from the URL rows.
        cc.insets.top = 15;
        typePanel.add(chkShared, cc);
        cc.gridy++;

        return typePanel;
    }

    protected void addStandardOptions(List options, MediaSetBase mediaSetBase) {
        // Each option is a two-element {name, value} array. A bundle type other than 1 or 2 throws
        // a RuntimeException, and the URLs are HTML-escaped and listed only for a dynamic bundle.
        DownloadJreSettings jreSettings = (DownloadJreSettings) mediaSetBase.getJreSettings();

        String typeString;
        switch (jreSettings.getBundleType()) {
            case 1:
                typeString = "static bundle";
                break;
            case 2:
                typeString = "dynamic bundle";
                break;
            default:
                throw new RuntimeException();
        }
        options.add(new String[]{"Bundle type", typeString});
        if (jreSettings.getBundleType() == 2) {
            options.add(new String[]{"HTTP download URL", HTMLExporter.escapeForHTML(jreSettings.getJreUrl(false))});
            options.add(new String[]{"FTP download URL", HTMLExporter.escapeForHTML(jreSettings.getJreFtpUrl(false))});
        }
        options.add(new String[]{"Install as shared JRE", ProjectExporter.getCheck(jreSettings.isJreShared())});
    }

}
