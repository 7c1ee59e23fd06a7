/*
 * A media wizard screen that lets the user replace the license, pre-install and post-install text
 * files with their own. Each of the three file types has a checkbox, a path field and a chooser
 * button. The checkbox switches its field and button on or off through checkEnabled, and a chooser
 * click fills the field through doChooseFile. initConfig and saveConfig move the paths and flags
 * between the controls and the InstallerMediaSetBase. checkCompleted requires a path only for the
 * file types that are ticked. addHTMLForExport writes the same settings as an HTML name/value
 * table.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.installer.screens.BaseFileScreen;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.mediaset.InstallerMediaSetBase;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class MediaInfoScreen extends MediaScreen {
    /**
     * The screen name is passed to the superclass and to checkTextField, so validation failures
     * refer to this screen.
     */
    private static final String NAME = MediaInfoScreen.class.getName();
    private static final String HELP_ID_ENDING = "info";

    private static final String MEDIA_INFO_TEXT = "For each of the license screen, the pre-install information screen or the post-install information screen, you can override the displayed text files here. Please choose plain text or HTML files for each information type.\n";

    private JCheckBox chkLicenseFile;
    private JTextField txtLicenseFile;
    private JButton btnChooseLicenseFile;

    private JCheckBox chkPreInfoFile;
    private JTextField txtPreInfoFile;
    private JButton btnChoosePreInfoFile;

    private JCheckBox chkPostInfoFile;
    private JTextField txtPostInfoFile;
    private JButton btnChoosePostInfoFile;

    public MediaInfoScreen(MediaWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public void actionPerformed(ActionEvent e) {
        // Chooser buttons fill their own text field; checkboxes only update the enabled state.
        Object source = e.getSource();
        if (source == btnChooseLicenseFile) {
            doChooseFile(txtLicenseFile);
        } else if (source == btnChoosePreInfoFile) {
            doChooseFile(txtPreInfoFile);
        } else if (source == btnChoosePostInfoFile) {
            doChooseFile(txtPostInfoFile);
        } else if (source == chkLicenseFile || source == chkPreInfoFile || source == chkPostInfoFile) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    public boolean checkCompleted() {
        // An unticked override passes without a check. Evaluation short-circuits in the order
        // license, pre-install, post-install, so only the first empty required field is reported.
        return (!chkLicenseFile.isSelected() || checkTextField(NAME, txtLicenseFile, "file with the license text"))
                && (!chkPreInfoFile.isSelected() || checkTextField(NAME, txtPreInfoFile, "file with the pre-install information text"))
                && (!chkPostInfoFile.isSelected() || checkTextField(NAME, txtPostInfoFile, "file with the post-install information text"));
    }

    public void initConfig() {
        // checkEnabled runs after the checkboxes are set, so the enabled fields match the loaded
        // flags.
        super.initConfig();
        InstallerMediaSetBase info = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();
        txtLicenseFile.setText(info.getLicenseFile(false).trim());
        txtPreInfoFile.setText(info.getPreInformationFile(false).trim());
        txtPostInfoFile.setText(info.getPostInformationFile(false).trim());
        chkLicenseFile.setSelected(info.isOverrideLicenseFile());
        chkPreInfoFile.setSelected(info.isOverridePreInformationFile());
        chkPostInfoFile.setSelected(info.isOverridePostInformationFile());
        checkEnabled();
    }

    public void saveConfig() {
        // Paths are saved even when their override is unticked, so unticking a box keeps the path
        // for later.
        InstallerMediaSetBase info = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();
        info.setLicenseFile(txtLicenseFile.getText().trim());
        info.setPreInformationFile(txtPreInfoFile.getText().trim());
        info.setPostInformationFile(txtPostInfoFile.getText().trim());
        info.setOverrideLicenseFile(chkLicenseFile.isSelected());
        info.setOverridePreInformationFile(chkPreInfoFile.isSelected());
        info.setOverridePostInformationFile(chkPostInfoFile.isSelected());
    }

    public String getIndexDescription() {
        return "Override text files";
    }

    protected String getTitle() {
        return "Override files with license and information text";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        chkLicenseFile = new JCheckBox("Override license text:");
        chkPreInfoFile = new JCheckBox("Override pre-install information text:");
        chkPostInfoFile = new JCheckBox("Override post-install information text:");

        // The fields start with a single space; initConfig replaces it with the trimmed stored
        // path.
        txtLicenseFile = new JTextField(" ");
        txtPreInfoFile = new JTextField(" ");
        txtPostInfoFile = new JTextField(" ");

        btnChooseLicenseFile = WizardUtil.createChooserButton();
        btnChoosePreInfoFile = WizardUtil.createChooserButton();
        btnChoosePostInfoFile = WizardUtil.createChooserButton();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkLicenseFile.addActionListener(this);
        chkPreInfoFile.addActionListener(this);
        chkPostInfoFile.addActionListener(this);
        btnChooseLicenseFile.addActionListener(this);
        btnChoosePreInfoFile.addActionListener(this);
        btnChoosePostInfoFile.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints cc) {
        // The three file types are laid out alike: the checkbox row without fill, then a row with
        // a 3-pixel strut, the stretching field and the chooser, with top inset 0. A 10-pixel top
        // gap separates the blocks, and the final settings leave gridy and a 5-pixel top inset for
        // any content that follows.
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.weightx = 1;

        addDisplayTextArea(MEDIA_INFO_TEXT, cc);

        Box lineBox = Box.createHorizontalBox();
        lineBox.add(Box.createHorizontalStrut(3));
        lineBox.add(wrapTextField(txtLicenseFile));
        lineBox.add(btnChooseLicenseFile);

        cc.fill = GridBagConstraints.NONE;
        add(chkLicenseFile, cc);
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridy++;
        cc.insets.top = 0;
        add(lineBox, cc);

        cc.gridy++;
        cc.insets.top = 10;

        lineBox = Box.createHorizontalBox();
        lineBox.add(Box.createHorizontalStrut(3));
        lineBox.add(wrapTextField(txtPreInfoFile));
        lineBox.add(btnChoosePreInfoFile);

        cc.fill = GridBagConstraints.NONE;
        add(chkPreInfoFile, cc);
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridy++;
        cc.insets.top = 0;
        add(lineBox, cc);

        cc.gridy++;
        cc.insets.top = 10;

        lineBox = Box.createHorizontalBox();
        lineBox.add(Box.createHorizontalStrut(3));
        lineBox.add(wrapTextField(txtPostInfoFile));
        lineBox.add(btnChoosePostInfoFile);

        cc.fill = GridBagConstraints.NONE;
        add(chkPostInfoFile, cc);
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridy++;
        cc.insets.top = 0;
        add(lineBox, cc);

        cc.gridy++;
        cc.insets.top = 5;
    }

    private void doChooseFile(JTextField txtFile) {
        // The dialog opens in the frame's last directory and stores the chosen file's parent as
        // the new one. A null result, from cancelling, leaves the field and the directory
        // unchanged.
        Install4JFrame frame = getMediaWizard().getSection().getFrame();
        File chosenFile = WizardUtil.chooseFile(getParentWindow(), frame.getLastDirectory(),
                "Choose text file", BaseFileScreen.TEXT_SUFFIXES, "text and HTML files");
        if (chosenFile != null) {
            frame.setLastDirectory(chosenFile.getParentFile());
            txtFile.setText(chosenFile.getPath());
        }
    }

    private void checkEnabled() {
        // Each checkbox enables its own field and chooser button independently of the other two.
        boolean enabled = chkLicenseFile.isSelected();
        txtLicenseFile.setEnabled(enabled);
        btnChooseLicenseFile.setEnabled(enabled);

        enabled = chkPreInfoFile.isSelected();
        txtPreInfoFile.setEnabled(enabled);
        btnChoosePreInfoFile.setEnabled(enabled);

        enabled = chkPostInfoFile.isSelected();
        txtPostInfoFile.setEnabled(enabled);
        btnChoosePostInfoFile.setEnabled(enabled);
    }

    public void addHTMLForExport(PrintWriter out, InstallerMediaSetBase editor) {
        // Each row's value comes from getOverrideHTML, so disabled overrides show an unchecked
        // mark instead of their stored path.
        ProjectExporter.addNameValueTable(out, new String[][]{
                {"Override license file", getOverrideHTML(editor.isOverrideLicenseFile(), editor.getLicenseFile(false))},
                {"Override pre-information file", getOverrideHTML(editor.isOverridePreInformationFile(), editor.getPreInformationFile(false))},
                {"Override post-information file", getOverrideHTML(editor.isOverridePostInformationFile(), editor.getPostInformationFile(false))}
        });
    }

    private String getOverrideHTML(boolean override, String filename) {
        // The filename is HTML-escaped so characters such as '<' or '&' in a path do not break the
        // exported markup.
        if (override) {
            return HTMLExporter.escapeForHTML(filename);
        } else {
            return ProjectExporter.getCheck(false);
        }
    }
}
