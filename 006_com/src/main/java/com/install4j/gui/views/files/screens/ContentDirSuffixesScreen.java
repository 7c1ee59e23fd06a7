/*
 * Wizard screen for the comma separated wildcard patterns, such as "*.txt, *.java", that keep
 * matching files of a directory entry out of the distribution. initConfig loads the DirEntry's
 * exclude suffixes into a single text field, or clears it when there is no entry. saveConfig
 * stores the trimmed text back without splitting or checking the patterns.
 */
package com.install4j.gui.views.files.screens;

import com.install4j.config2.DirEntry;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ContentDirSuffixesScreen extends ContentScreen {

    private static final String NAME = ContentDirSuffixesScreen.class.getName();

    private static final String HELP_ID_ENDING = "suffixes";

    private static final String HEADER_TEXT = "If you do not want to distribute files that have certain suffixes, please specify them here as a comma separated list of wildcard entries. \n\nFor example,if you want to exclude files from the selected directory that end in .txt and .java, please enter \"*.txt, *.java\" in the text field below.\n\n";

    public ContentDirSuffixesScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getIndexDescription() {
        return "Exclude suffixes";
    }

    public void initConfig() {
        super.initConfig();
        DirEntry dirEntry = (DirEntry)getContentWizard().getEntryConfig();
        if (dirEntry == null) txtSuffixes.setText(""); else txtSuffixes.setText(dirEntry.getExcludeSuffixes());
    }

    public void saveConfig() {
        // Saving needs the wizard's entry to be a non-null DirEntry, because the result of
        // getEntryConfig is cast and used here without the null check that initConfig makes.
        super.saveConfig();
        ((DirEntry)getContentWizard().getEntryConfig()).setExcludeSuffixes(txtSuffixes.getText().trim());
    }

    protected String getTitle() {
        return "Specify file suffixes that should be excluded";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        txtSuffixes = new JTextField();
    }


    /**
     * Places the header, then the label and the text field on consecutive rows. The inner insets
     * are zeroed so the label sits directly above the field, and gridy is left pointing at the
     * next free row.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
                addDisplayTextArea(HEADER_TEXT, gridBagConstraints);
                gridBagConstraints.weighty = 0;
                gridBagConstraints.insets.bottom = 0;
                add(new JLabel("Excluded suffixes:"), gridBagConstraints);
                ++gridBagConstraints.gridy;
                gridBagConstraints.insets.top = 0;
                add(txtSuffixes, gridBagConstraints);
                ++gridBagConstraints.gridy;
    }

    private JTextField txtSuffixes;

}
