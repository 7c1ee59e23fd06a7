/*
 * Shows a read-only view of the files that end up in the distribution, with one
 * DistributionFileChooserComponent filling the tab. select refreshes that view each time the tab
 * is chosen. initConfig calls select again when the tab is already on screen, because in that case
 * no tab selection happens to refresh it.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.FilesSection;

import java.awt.GridBagConstraints;

public class FilesResultTab extends AbstractTab {
    private static final String HELP_ID = "install4j.steps.files.results";

    private DistributionFileChooserComponent filesView;

    public FilesResultTab(FilesSection section) {
        super(section);
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can check whether the definition of the distribution tree is correct. " +
                "The tree shows a read-only representation of all distributed files. ";
    }

    public void initConfig(boolean initializing) {
        super.initConfig(initializing);
        // synchronize the view when the tab is already displayed
        if (isShowing())
            select();
    }

    public void select() {
        super.select();
        // The view is refreshed after the base class has handled the selection.
        filesView.select();
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void setupControls() {
        super.setupControls();
        this.filesView = new DistributionFileChooserComponent((FilesSection) getSection(), null,
                "Files in distribution tree:", true, false);
    }

    protected void setupComponent() {
        super.setupComponent();
        // The view is the only child, placed in the single cell and stretched in both directions.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(filesView, c);
    }
}
