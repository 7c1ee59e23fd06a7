/*
 * Wizard page for a directory entry where the user enters a comma separated list of wildcard
 * patterns for files to leave out. onEnter copies the entry's stored string into a text field, or
 * clears the field when there is no entry, and saveOptions writes the trimmed text back. The list
 * is kept as one string and is not parsed here.
 */
package com.install4j.gui.views.filedefinition;

import com.framework.core.swing.text.DefaultTextField;
import com.install4j.files.DirectoryEntry;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;
import com.install4j.gui.views.fileentry.FilesStep;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExcludeSuffixesStep extends FilesStep {
    private static final String className = ExcludeSuffixesStep.class.getName();
    private static final String excludeSuffixesHelpId = "install4j.steps.files.definition.steps.excludeSuffixes";
    private static final String introText = "If you do not want to distribute files that have certain suffixes, "
                                            + "please specify them here as a comma separated list of wildcard entries. \n\n"
                                            + "For example,if you want to exclude files from the selected directory that end in .txt and .java, "
                                            + "please enter \"*.txt, *.java\" in the text field below.\n\n";

    private JTextField excludeSuffixesField;

    public ExcludeSuffixesStep(DistributionEntryEditor parentView) {
        super(parentView, className);
        initialize();
    }

    @Override
    public String getDisplayName() {
        return "Exclude suffixes";
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The cast assumes a DirectoryEntry; an entry of any other type throws ClassCastException.
        DirectoryEntry directoryEntry = (DirectoryEntry) getParentView().getEntry();
        if (directoryEntry == null) {
            excludeSuffixesField.setText("");
        } else {
            excludeSuffixesField.setText(directoryEntry.getExcludeSuffixes());
        }
    }

    @Override
    public void saveOptions() {
        super.saveOptions();
        DirectoryEntry directoryEntry = ((DirectoryEntry) getParentView().getEntry());
        // Only surrounding whitespace is removed, so " *.txt, *.java " is saved as "*.txt,
        // *.java".
        directoryEntry.setExcludeSuffixes(excludeSuffixesField.getText().trim());
    }

    @Override
    protected String getTitleText() {
        return "Specify file suffixes that should be excluded";
    }

    @Override
    public String getStepKey() {
        return excludeSuffixesHelpId;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        excludeSuffixesField = new DefaultTextField();
    }

    @Override
    protected void layoutComponents(GridBagConstraints gridBagConstraints) {
        addDescription(introText, gridBagConstraints);

        // Label and field stack in one column on consecutive rows; no bottom inset under the label
        // and no top inset on the field keep the two close together.
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets.bottom = 0;
        add(new JLabel("Excluded suffixes:"), gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.insets.top = 0;
        add(excludeSuffixesField, gridBagConstraints);
        gridBagConstraints.gridy++;
    }
}
