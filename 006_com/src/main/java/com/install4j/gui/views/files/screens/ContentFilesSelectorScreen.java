/*
 * Wizard screen that collects one or more files to add to the distribution tree through a
 * ContentFilesSelector. initConfig seeds the list with the entry's single file when an existing
 * entry is being edited, or starts it empty, and then snapshots the list. checkCompleted compares
 * the current list with that snapshot to flag the wizard as modified, then rejects an empty list.
 * getFiles returns the selector's current elements for other code to read.
 */
package com.install4j.gui.views.files.screens;

import com.install4j.config2.FileEntry;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ContentFilesSelectorScreen extends ContentScreen {

    private static final String NAME = ContentFilesSelectorScreen.class.getName();
    private static final String HELP_ID_ENDING = "select";
    private static final String HEADER_TEXT = "Please select any number of files from arbitrary locations. The selected files will be added to the currently selected position in the distribution tree.\n\n";

    public ContentFilesSelectorScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getIndexDescription() {
        return "Select files";
    }

    public void initConfig() {
        super.initConfig();
        FileEntry fileEntry = (FileEntry) getContentWizard().getEntryConfig();
        // Prefilling needs both a non-null entry and an entry that is not new; for example,
        // editing an entry for lib/a.jar shows that one file, while a new entry starts with an
        // empty list.
        if (fileEntry != null && !getContentWizard().isNewEntry()) {
            ArrayList files = new ArrayList();
            files.add(new File(fileEntry.getFile(false)));
            filesSelector.setElements(files);
        } else {
            filesSelector.setElements(new ArrayList()); // empty list
        }
        // Copying makes the snapshot independent of later edits so checkCompleted can detect
        // changes; the cast requires getElements to return an ArrayList.
        oldList = new ArrayList((ArrayList) filesSelector.getElements());
    }

    public boolean checkCompleted() {
        // The modified flag is set before the emptiness check, so clearing every file marks the
        // wizard modified even though the screen then refuses to complete.
        if (!oldList.equals(filesSelector.getElements()))
            getContentWizard().setModified(true);
        if (filesSelector.getElements().size() == 0) {
            skipToPhase(NAME);
            Install4JGUIHelper.showMessage(getContentWizard(), "Please select at least one file.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    public List getFiles() {
        return filesSelector.getElements();
    }

    protected String getTitle() {
        return "Select files to add to the distribution tree";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        filesSelector = new ContentFilesSelector(this, new ArrayList());
    }

    /**
     * The list row fills both directions with weights of 1, so the file list takes up the extra
     * space as the screen grows.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
                addDisplayTextArea(HEADER_TEXT, gridBagConstraints);
                gridBagConstraints.weighty = 0;
                gridBagConstraints.insets.bottom = 0;
                add(new JLabel("Selected files:"), gridBagConstraints);
                ++gridBagConstraints.gridy;
                gridBagConstraints.insets.top = 0;
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1;
                gridBagConstraints.weighty = 1;
                add(filesSelector, gridBagConstraints);
                ++gridBagConstraints.gridy;
    }

    protected boolean needsSpacer() {
        return false;
    }


    private ContentFilesSelector filesSelector;
    /**
     * Snapshot taken at the end of initConfig and compared with the current elements in
     * checkCompleted.
     */
    private List oldList;
}
