/*
 * Extends the custom base directory page with one checkbox bound to the Windows installer's
 * run-as-admin flag. Each hook calls the superclass first and then handles the checkbox: onAdded
 * loads it, saveValues stores it, addExtraFields places it inside a titled panel, and
 * addSummaryEntries adds a report row. Every access casts the media file to WindowsInstallerMedia,
 * so this page only fits that media type.
 */
package com.install4j.gui.views.windows;

import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media2.CustomBaseDirectoryStep;
import com.install4j.media.MediaFile;
import com.install4j.media.WindowsInstallerMedia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class WindowsVistaStep extends CustomBaseDirectoryStep {

    private JCheckBox adminCheckBox;

    public WindowsVistaStep(MediaFileWizard mediaFileWizard) {
        super(mediaFileWizard);
    }

    @Override
    public void onAdded() {
        // The superclass fields load first; the checkbox is then set from the media file's stored
        // flag.
        super.onAdded();
        WindowsInstallerMedia mf = (WindowsInstallerMedia) getEditor().getMediaFile();
        adminCheckBox.setSelected(mf.isRunAsAdmin());
    }

    @Override
    public void saveValues() {
        // The superclass values are saved before the admin flag, keeping the same order as
        // onAdded.
        super.saveValues();
        ((WindowsInstallerMedia) getEditor().getMediaFile()).setRunAsAdmin(adminCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        adminCheckBox = new JCheckBox("Request admin privileges on Windows Vista");
    }

    @Override
    protected void addExtraFields(GridBagConstraints gbc) {
        // The panel is added through the caller's constraints, so its position follows the
        // superclass layout.
        add(buildVistaPanel(), gbc);
    }

    private JPanel buildVistaPanel() {
        JPanel panel = createTitledPanel("Windows Vista", new GridBagLayout());
        // A fresh constraints object is used so the panel's internal layout does not disturb the
        // outer one.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(adminCheckBox, gbc);

        return panel;
    }

    @Override
    protected void addSummaryEntries(List<String[]> entries, MediaFile mediaFile) {
        super.addSummaryEntries(entries, mediaFile);
        WindowsInstallerMedia wim = (WindowsInstallerMedia) mediaFile;
        // Appended after the superclass entries, so the admin row appears last in the summary.
        entries.add(new String[]{"Request admin privileges on Windows Vista", HtmlReportExporter.booleanText(wim.isRunAsAdmin())});
    }
}
