/*
 * Sets up the step for choosing distributed files as three tabs: defining the distribution tree,
 * viewing the result, and installation components. setupControls fills the inherited tabs array in
 * the same order as the tabbed pane, so array index i is tab i. getFilesControl delegates to the
 * definition tab, so it only works after setupControls has created that tab.
 */
package com.install4j.gui.views;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.files.ComponentsTab;
import com.install4j.gui.views.files.FilesControl;
import com.install4j.gui.views.files.FilesDefinitionTab;
import com.install4j.gui.views.files.FilesResultTab;

public class FilesSection extends AbstractTabbedSection {

    private final static String HELP_ID = "install4j.steps.files";
    /**
     * Size of the tabs array; it must equal the number of addTab calls below.
     */
    private static final int    NUMBER_OF_TABS = 3;

    private FilesDefinitionTab filesDefinitionTab;
    private FilesResultTab     filesResultTab;
    private ComponentsTab      componentsTab;

    public FilesSection(Install4JFrame frame, AbstractSectionAction previousAction, AbstractSectionAction nextAction, AbstractSectionAction cancelAction) {
        super(frame, previousAction, nextAction, cancelAction);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public FilesControl getFilesControl() {
        return filesDefinitionTab.getFilesControl();
    }

    protected String getHeaderTitleText() {
        return "Choose distributed files";
    }

    protected void setupControls() {
        super.setupControls();
        filesDefinitionTab = new FilesDefinitionTab(this);
        filesResultTab = new FilesResultTab(this);
        componentsTab = new ComponentsTab(this);

        // Each assignment inside addTab stores the tab in the array and passes the same object to
        // the pane.
        tabs = new AbstractTab[NUMBER_OF_TABS];
        tabbedPane.addTab("Define distribution tree", tabs[0] = filesDefinitionTab);
        tabbedPane.addTab("View results", tabs[1] = filesResultTab);
        tabbedPane.addTab("Installation components", tabs[2] = componentsTab);
    }
}
