/*
 * Wizard step where the user picks files to add at the current position in the distribution tree.
 * onEnter fills the FileListEditor and keeps a snapshot of that starting list. canProceed compares
 * the current list with the snapshot to flag the editor as modified, and refuses to go on while
 * the list is empty. Other code reads the starting list through getInitialFiles and the current
 * one through getSelectedFiles.
 */
package com.install4j.gui.views.filedefinition;

import com.install4j.Install4jGui;
import com.install4j.files.FileEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SelectFilesStep extends FilesStep {
    private static final String stepClassName = SelectFilesStep.class.getName();
    private static final String selectFilesKey = "install4j.steps.files.definition.steps.selectFiles";

    private static final String description = "Please select any number of files from arbitrary locations. The selected files will be added to the currently selected " +
            "position in the distribution tree.\n\n";


    private FileListEditor fileListPanel;

    /**
     * Snapshot of the file list taken at the end of onEnter; null until onEnter has run.
     */
    private List<File> selectedFiles;

    public SelectFilesStep(DistributionEntryEditor parentView) {
        super(parentView, stepClassName);
        initialize();
    }

    @Override
    public String getDisplayName() {
        return "Select files";
    }

    @Override
    public void onEnter() {
        super.onEnter();
        FileEntry fileEntry = (FileEntry) getParentView().getEntry();
        // Editing an existing entry starts from that entry's single file; a new entry, or no
        // entry, starts from an empty list.
        if (fileEntry != null && !getParentView().isNewEntry()) {
            List<File> list = new ArrayList<File>();
            list.add(new File(fileEntry.getFile(false)));
            fileListPanel.setFiles(list);
        } else {
            fileListPanel.setFiles(new ArrayList<File>());
        }
        selectedFiles = fileListPanel.getFiles();
    }

    @Override
    public boolean canProceed() {
        // Compares element by element in order, so starting from [a.txt] and ending with [a.txt,
        // b.txt] marks the editor modified; this runs before the empty check, so clearing the list
        // also marks it.
        if (!selectedFiles.equals(fileListPanel.getFiles())) {
            getParentView().setModified(true);
        }
        // This override does not call FilesStep.canProceed, so validateStep, saveOptions and
        // saveSettings are not run from here.
        if (fileListPanel.getFileCount() == 0) {
            Install4jGui.showHelp(stepClassName);
            Install4jGui.showMessage(getParentView(), "Please select at least one file.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    public List<File> getInitialFiles() {
        // Before onEnter has run, callers get a fresh empty list instead of null.
        return selectedFiles != null ? selectedFiles : new ArrayList<File>();
    }

    public List<File> getSelectedFiles() {
        return fileListPanel.getFiles();
    }

    @Override
    protected String getTitleText() {
        return "Select files to add to the distribution tree";
    }

    @Override
    public String getStepKey() {
        return selectFilesKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        fileListPanel = new FileListEditor(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(description, constraints);

        constraints.weighty = 0.0;

        constraints.insets.bottom = 0;
        add(new JLabel("Selected files:"), constraints);

        constraints.gridy++;
        constraints.insets.top = 0;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        add(fileListPanel, constraints);
        constraints.gridy++;
    }

    @Override
    protected boolean isExpanding() {
        return false;
    }
}
