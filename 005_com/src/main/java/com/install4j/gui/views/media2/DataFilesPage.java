/*
 * Lets the user choose how the installer's data files are delivered, as a ContentFilesType,
 * together with an HTTP download URL. The EXTERNAL type is hidden and left out of the text when
 * the media set's PlatformEditor reports it is not available. onAdded loads the type and URL from
 * the media file, which must be a DownloadableMediaFile. saveValues writes both back. The URL
 * controls are enabled, and the URL is validated, only while DOWNLOADABLE is selected.
 */
package com.install4j.gui.views.media2;

import com.install4j.media.ContentFilesType;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.PlatformEditor;
import com.common.ui.swing.FileTypeSelector;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DataFilesPage extends ConfigField {
    private static final String pageKey = DataFilesPage.class.getName();
    private static final String stepId = "install4j.steps.media.steps.dataFiles";

    private FileTypeSelector<ContentFilesType> dataFileTypes;
    private JLabel urlLabel;
    private JTextField urlField;
    private MessageArea noteLabel;

    public DataFilesPage(MediaFileWizard wizard) {
        super(wizard, pageKey);
        onShow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any change in the type selector re-evaluates whether the URL controls are enabled.
        if (dataFileTypes.isSourceOf(source)) {
            updateUrlEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        StringBuilder text = new StringBuilder()
            .append("The installer data files contain the files in the distribution tree.The number ")
            .append("of these files depends on how you have defined the installation components.\n\n");
        // The text lists exactly the delivery options that initComponents leaves visible in the
        // selector.
        if (isExternalAvailable()) {
            text.append("The data files can be included into the installer, placed externally into a ")
                .append("directory next to the installer (suitable for CD installers) or be downloaded ")
                .append("during the installation.");
        } else {
            text.append("The data files can be included into the installer or be downloaded ")
            .append("during the installation.");            
        }
        addMessage(text.toString(), c);

        c.fill = GridBagConstraints.NONE;
        Box pane = Box.createVerticalBox();
        dataFileTypes.addTo(pane);
        add(pane, c);
        c.gridy++;

        // The URL row uses both columns from getColumnCount: the indented label in column 0 and
        // the stretching field in column 1.
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.left += indent;
        add(urlLabel, c);
        c.insets.left -= indent;

        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(wrapWithBrowse(urlField), c);
        c.gridy++;

        // The note spans both columns again, starting from column 0.
        c.gridwidth = 2;
        c.gridx = 0;
        c.insets.left += indent;
        noteLabel = addMessage("Note that only installation components that " +
                "have been marked as downloadable will be externalized during " +
                "the compilation.", c);
        c.insets.left += indent;
    }

    private boolean isExternalAvailable() {
        // The cast assumes the wizard's media set editor is a PlatformEditor; any other editor
        // throws ClassCastException.
        return ((PlatformEditor)getWizard().getMediaSetEditor()).isAvailable();
    }

    @Override
    protected int getColumnCount() {
        return 2;
    }

    @Override
    public String getLabel() {
        return "Data files";
    }

    @Override
    protected String getSummary() {
        return "Installer data files";
    }

    @Override
    public void onAdded() {
        super.onAdded();
        DownloadableMediaFile mediaFile = (DownloadableMediaFile)getWizard().getMediaFile();

        dataFileTypes.setSelectedType(mediaFile.getContentFilesType());
        urlField.setText(mediaFile.getDownloadUrl(false));

        // Applied after loading so that the URL controls match the stored type.
        updateUrlEnabled();
    }

    @Override
    public void saveValues() {
        super.saveValues();
        DownloadableMediaFile mediaFile = (DownloadableMediaFile)getWizard().getMediaFile();

        mediaFile.setContentFilesType(dataFileTypes.getSelectedType());
        // The URL text is saved even when another type is selected; it is only validated for
        // DOWNLOADABLE.
        mediaFile.setDownloadUrl(urlField.getText());
    }

    @Override
    public boolean validatePage() {
        // The URL is checked only if the inherited validation passes first.
        return super.validatePage() && validateDownloadUrl();
    }

    private boolean validateDownloadUrl() {
        // For INCLUDED or EXTERNAL any URL text, including an empty field, is accepted.
        if (dataFileTypes.isSelected(ContentFilesType.DOWNLOADABLE)) {
            return validateHttpUrl(urlField);
        } else {
            return true;
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        dataFileTypes = new FileTypeSelector<ContentFilesType>(
                ContentFilesType.values());
        // Decided once, when the components are created; the availability is not checked again
        // later.
        if (!isExternalAvailable()) {
            dataFileTypes.hideType(ContentFilesType.EXTERNAL);
        }

        urlLabel = new JLabel("HTTP download URL:");
        urlField = new DefaultTextField(" ");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        dataFileTypes.addListener(this);
    }

    private void updateUrlEnabled() {
        boolean downloadable = dataFileTypes.isSelected(ContentFilesType.DOWNLOADABLE);
        urlField.setEnabled(downloadable);
        urlLabel.setEnabled(downloadable);
        // noteLabel is only assigned in layoutComponents, so this method depends on the layout
        // having run before it is called.
        noteLabel.setEnabled(downloadable);
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        // The report shows only the delivery type; the download URL is not included.
        HtmlReportExporter.writeKeyValueArray(pw, new String[][]{
            {"Data file type", ((DownloadableMediaFile)mediaFile).getContentFilesType().toString()},
        });
    }
}
