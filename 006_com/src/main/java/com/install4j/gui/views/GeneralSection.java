/*
 * Sets up the general project settings step as five tabs: application info, Java version, media
 * file options, user variables and project options. setupControls creates each tab, stores it in
 * the inherited tabs array and adds it to the tabbed pane in one expression, so array index i is
 * tab i in the pane.
 */
package com.install4j.gui.views;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.general.ApplicationInfoTab;
import com.install4j.gui.views.general.JavaVersionTab;
import com.install4j.gui.views.general.MediaOptionsTab;
import com.install4j.gui.views.general.ProjectOptionsTab;
import com.install4j.gui.views.general.VariablesTab;

public class GeneralSection extends AbstractTabbedSection {

    private final static String HELP_ID = "install4j.steps.general";
    /**
     * Must equal the number of tabs added in setupControls.
     */
    private static final int    NUMBER_OF_TABS = 5;

    public GeneralSection(Install4JFrame frame, AbstractSectionAction previousAction, AbstractSectionAction nextAction, AbstractSectionAction cancelAction) {
        super(frame, previousAction, nextAction, cancelAction);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getHeaderTitleText() {
        return "Enter general project settings";
    }

    protected void setupControls() {
        super.setupControls();
        tabs = new AbstractTab[NUMBER_OF_TABS];
        tabbedPane.addTab("Application info", tabs[0] = new ApplicationInfoTab(this));
        tabbedPane.addTab("Java version", tabs[1] = new JavaVersionTab(this));
        tabbedPane.addTab("Media file options", tabs[2] = new MediaOptionsTab(this));
        tabbedPane.addTab("User variables", tabs[3] = new VariablesTab(this));
        tabbedPane.addTab("Project options", tabs[4] = new ProjectOptionsTab(this));
    }
}
