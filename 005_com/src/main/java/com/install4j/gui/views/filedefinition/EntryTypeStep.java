/*
 * First wizard page, where the user picks whether the entry is a directory or a set of single
 * files. The choice is held in entryType and exposed through getEntryType. onEnter derives it from
 * the class of the entry being edited, while radio-button clicks go through changeEntryType, which
 * asks for confirmation before switching an existing entry and then resets the parent view. Each
 * option has a wrapping description beneath it, laid out in a nested panel.
 */
package com.install4j.gui.views.filedefinition;

import com.framework.core.swing.MessageArea;
import com.install4j.Install4jGui;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EntryTypeStep extends FilesStep {
    private static final String className = EntryTypeStep.class.getName();
    private static final String wizardHelpId = "install4j.steps.files.definition.wizard";
    private static final String introText = "You can add single files or directories to the distribution tree. Please select the desired type of the entry:";
    private static final String directoryDescription = "The contents of a directory and all its subdirectories are added recursively to the currently selected position in the distribution tree. You can specify excluded suffixes and specifically excluded files and directories.";
    private static final String filesDescription = "A number of selected files from arbitrary locations are added to the currently selected position in the distribution tree";
    private JRadioButton directoryButton;
    private JRadioButton singleFilesButton;
    private ButtonGroup buttonGroup;
    private MessageArea directoryDescriptionLabel;
    private MessageArea filesDescriptionLabel;
    // 0 = not chosen yet, 1 = directory, 2 = single files
    private int entryType;

    public EntryTypeStep(DistributionEntryEditor parentView) {
        super(parentView, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Each click maps to a type code and passes through changeEntryType, which may revert the
        // selection.
        if (source == directoryButton) {
            changeEntryType(1);
        } else if (source == singleFilesButton) {
            changeEntryType(2);
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public boolean validateStep() {
        return true;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AbstractFileEntry entry = getParentView().getEntry();
        // A null entry defaults to directory. This sets entryType directly and uses setSelected,
        // which does not fire an ActionEvent, so no confirmation dialog appears. An entry of any
        // other class leaves both the buttons and entryType unchanged.
        if (entry == null || entry instanceof DirectoryEntry) {
            directoryButton.setSelected(true);
            entryType = 1;
        } else if (entry instanceof FileEntry) {
            singleFilesButton.setSelected(true);
            entryType = 2;
        }
    }

    public int getEntryType() {
        return entryType;
    }

    @Override
    public void updateButtons() {
        // Next is enabled only when the parent view reports isNewEntry() as false; the
        // superclass's update runs afterwards.
        nextButton.setEnabled(!getParentView().isNewEntry());
        super.updateButtons();
    }

    @Override
    protected String getTitleText() {
        return "Select type of entry";
    }

    @Override
    public String getStepKey() {
        return wizardHelpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryButton = new JRadioButton("Directory");
        singleFilesButton = new JRadioButton("Single files");

        buttonGroup = new ButtonGroup();
        buttonGroup.add(directoryButton);
        buttonGroup.add(singleFilesButton);

        directoryDescriptionLabel = new MessageArea();
        directoryDescriptionLabel.setText(directoryDescription);
        filesDescriptionLabel = new MessageArea();
        filesDescriptionLabel.setText(filesDescription);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        directoryButton.addActionListener(this);
        singleFilesButton.addActionListener(this);

        // On resize the message areas are invalidated and the page is validated again so their
        // wrapped text is laid out at the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                directoryDescriptionLabel.invalidate();
                filesDescriptionLabel.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription(introText, gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // The type panel fills the page width so the descriptions inside it can wrap.
        add(buildTypePanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    private JPanel buildTypePanel() {
        JPanel typePanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Buttons sit at the base 3-pixel inset; each description is shifted right by the
        // inherited indent and gets no top inset, keeping it directly under its button, and the
        // indent is taken back before the next button.
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(directoryButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left += indent;
        typePanel.add(directoryDescriptionLabel, gridBagConstraints);
        // The 10-pixel top inset separates the second option from the first description.
        gridBagConstraints.insets.top = 10;
        gridBagConstraints.insets.left -= indent;
        gridBagConstraints.gridy++;
        typePanel.add(singleFilesButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left += indent;
        typePanel.add(filesDescriptionLabel, gridBagConstraints);
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.insets.left -= indent;
        gridBagConstraints.gridy++;

        return typePanel;
    }

    private void changeEntryType(int aType) {
        // Clicking the already current type does nothing.
        if (aType == entryType) {
            return;
        }
        // Before any type has been set, or while the parent view reports a new entry, the type
        // changes without asking.
        if (entryType == 0 || getParentView().isNewEntry()) {
            entryType = aType;
        } else {
            // Index 0 is "Yes": the type changes and the parent view is reset. "No" or any other
            // result keeps the old type.
            if (Install4jGui.showOptionDialog(getParentWindow(),
                                             "Changing the type will delete all information in the following steps. Continue?",
                                             new String[]{"Yes", "No"},
                                             JOptionPane.QUESTION_MESSAGE) == 0) {
                entryType = aType;
                getParentView().reset();
            } else {
                // The click has already moved the group's selection, so the button for the old
                // type is selected again. Example: editing a directory entry (type 1), clicking
                // Single files and answering No reselects directoryButton while entryType stays 1.
                if (entryType == 1) {
                    directoryButton.setSelected(true);
                } else if (entryType == 2) {
                    singleFilesButton.setSelected(true);
                }
            }
        }
    }
}
