/*
 * Adds a file associations section to the installer screen form: an info text and one button. The
 * button opens a FileAssociationDialog, which is created on first use and then kept. The dialog is
 * seeded with copyAssociations from the FileAssociationsScreen config. When it closes without
 * cancel, the dialog's associations replace those in the config.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.export.FileAssociationsScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;
import com.install4j.gui.views.installer.screens.associations.FileAssociationDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class FileAssociationScreen extends StandardScreen implements ActionListener {
    private static final String INFO_TEXT = "File associations connect an extension to a particular launcher. For each configured extension, a checkbox is displayed in the installer. If no file associations "
            + "have been configured, this screen will not be shown.\n";
    private JButton btnConfigureFileAssociations;
    /**
     * Stays null until the first button click and is then reused.
     */
    private FileAssociationDialog fileAssociationDialog;
    private DisplayTextArea dtxaInfo;

    public FileAssociationScreen(InstallerFeaturesTab installerFeaturesTab, ProjectScreen projectScreen) {
        super(installerFeaturesTab, projectScreen);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnConfigureFileAssociations) {
            doConfigureFileAssociations();
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        btnConfigureFileAssociations = new JButton("Configure file associations");
        dtxaInfo = new DisplayTextArea();
        dtxaInfo.setText(INFO_TEXT);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnConfigureFileAssociations.addActionListener(this);
    }

    @Override
    protected void addSpecial(GridBagConstraints gc) {
        // Unlike the component and service sections, the bottom inset is not reset here, so it
        // stays at whatever the caller set.
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(dtxaInfo, gc);

        gc.gridy++;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        // The button is indented by 10 with 10 extra below it. Both offsets are removed again
        // after the add, so the caller's insets hold for later rows.
        gc.insets.left += 10;
        gc.insets.bottom += 10;
        add(btnConfigureFileAssociations, gc);
        // Moves gridy to the next free row for the caller.
        gc.gridy++;
        gc.insets.bottom -= 10;
        gc.insets.left -= 10;
    }

    @Override
    protected void invalidateDisplayTextAreas() {
        super.invalidateDisplayTextAreas();
        dtxaInfo.invalidate();
    }

    private FileAssociationsScreen getFileAssociationsConfig() {
        return (FileAssociationsScreen) getScreenConfig();
    }

    private void doConfigureFileAssociations() {
        if (fileAssociationDialog == null) { fileAssociationDialog = new FileAssociationDialog(getScreenOptionsTab().getSection().getFrame()); }
        FileAssociationsScreen fileAssociationsConfig = getFileAssociationsConfig();
        // The dialog gets the result of copyAssociations, not the config's own list. The config is
        // changed only through setAssociations below.
        fileAssociationDialog.setAssociations(fileAssociationsConfig.copyAssociations());
        fileAssociationDialog.setVisible(true);
        // A canceled dialog leaves the stored associations unchanged.
        if (!fileAssociationDialog.isCanceled()) {
            fileAssociationsConfig.setAssociations(fileAssociationDialog.getAssociations());
        }

    }
}
