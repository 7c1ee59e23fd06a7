/*
 * Adds an optional custom installation base directory to an installer options page for a
 * downloadable media file, using a check box that switches a text field with a browse button on or
 * off. onAdded copies the stored value into the field and ticks the box only when the trimmed
 * value is non-empty. saveValues writes the field text back, or an empty string when the box is
 * clear. The summary shows the directory, or a formatted false when there is none. The check box
 * is wired to actionPerformed so that the field's enabled state follows it.
 */
package com.install4j.gui.views.media2;

import com.framework.core.swing.text.DefaultTextField;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.MediaFileWizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomBaseDirectoryStep extends InstallerOptionsPage {

    private JTextField baseDirField;
    private JCheckBox customBaseCheckBox;

    public CustomBaseDirectoryStep(MediaFileWizard wizard) {
        super(wizard, false);
        onShow();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the check box is handled here; every other event source goes to the superclass
        // handler.
        if (e.getSource() == customBaseCheckBox) {
            updateFieldState();
        } else super.actionPerformed(e);
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // The cast requires the editor's media file to be a DownloadableMediaFile; any other type
        // throws ClassCastException here.
        DownloadableMediaFile mediaFile = (DownloadableMediaFile) getEditor().getMediaFile();
        // The stored value is trimmed before display, so a value of only spaces shows as empty and
        // leaves the box unticked.
        baseDirField.setText(mediaFile.getCustomInstallBaseDir(false).trim());
        customBaseCheckBox.setSelected(baseDirField.getText().length() > 0);
        // setSelected on a check box does not fire an action event, so the field's enabled state
        // has to be brought in line here.
        updateFieldState();
    }

    @Override
    public void saveValues() {
        super.saveValues();
        final DownloadableMediaFile mediaFile = (DownloadableMediaFile) getEditor().getMediaFile();
        // Clearing the box stores an empty string rather than the field text, and both onAdded and
        // the summary read that as no custom directory; a ticked box stores the field text
        // untrimmed.
        final String newBaseDir = customBaseCheckBox.isSelected() ? baseDirField.getText() : "";
        mediaFile.setCustomInstallBaseDir(newBaseDir);
    }

    @Override
    public boolean validateInput() {
        // The base-class checks run first; the directory is required only while the box is ticked,
        // so a cleared box passes even with an empty field.
        return super.validateInput() && (!customBaseCheckBox.isSelected() || validateRequired(customBaseCheckBox, baseDirField, "custom installation base directory"));
    }


    @Override
    protected void createComponents() {
        super.createComponents();
        customBaseCheckBox = new JCheckBox("Use custom installation base directory:");
        baseDirField = new DefaultTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        customBaseCheckBox.addActionListener(this);
    }

    @Override
    protected String getPrompt() {
        return super.getPrompt() + "Please enter a simple directory name without slashes or backslashes, or a composite relative directory." +
                "The standard location for installed applications is provided by " + "install4j" +
                ". ";
    }

    @Override
    protected void addExtraPanelFields(JPanel panel, GridBagConstraints constraints) {
        // Lays out one row, with the check box at natural size in column 0 and the field with its
        // browse button in column 1 taking the spare width. Afterwards gridy moves down and the
        // constraints return to a non-filling, two-column start at column 0, so later fields begin
        // on a fresh row.
        constraints.insets = new Insets(0, 3, 0, 3);
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(customBaseCheckBox, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(wrapWithBrowse(baseDirField), constraints);
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
    }

    @Override
    protected int getGridWidth() {
        // Two columns, matching the check box plus field row built in addExtraPanelFields.
        return 2;
    }

    private void updateFieldState() {
        baseDirField.setEnabled(customBaseCheckBox.isSelected());
    }

    @Override
    protected void addSummaryEntries(List<String[]> l, MediaFile file) {
        super.addSummaryEntries(l, file);
        DownloadableMediaFile downloadableMediaFile = (DownloadableMediaFile) file;
        String value = null;
        // The trimmed value decides the case, but the untrimmed value is what gets shown; an empty
        // or blank value shows the formatted false instead.
        if (downloadableMediaFile.getCustomInstallBaseDir(false).trim().length() > 0) {
            value = downloadableMediaFile.getCustomInstallBaseDir(false);
        } else {
            value = HtmlReportExporter.formatBoolean(false);
        }

        l.add(new String[]{"Use custom installation base directory", value});
    }

}
