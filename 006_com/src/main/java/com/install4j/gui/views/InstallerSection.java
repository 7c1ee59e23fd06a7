/*
 * Sets up the installer step as tabs for custom code, installer features, update options, GUI
 * options and advanced tasks. The GUI options tab is added only when CommonSettings reports a
 * valid evaluation. The custom code tab is kept in a field so checkCustomJar can switch to it and
 * focus its add button.
 */
package com.install4j.gui.views;

import com.install4j.config.CommonSettings;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.installer.AdvancedTasksTab;
import com.install4j.gui.views.installer.CustomCodeTab;
import com.install4j.gui.views.installer.GUIOptionsTab;
import com.install4j.gui.views.installer.InstallerFeaturesTab;
import com.install4j.gui.views.installer.UpdateOptionsTab;

import javax.swing.JOptionPane;

public class InstallerSection extends AbstractTabbedSection {

    private final static String HELP_ID = "install4j.steps.installer";

    /**
     * Sized for all five tabs, including the GUI options tab that is only sometimes added.
     */
    private static final int NUMBER_OF_TABS = 5;

    private CustomCodeTab customCodeTab;

    public InstallerSection(Install4JFrame frame, AbstractSectionAction previousAction,
                            AbstractSectionAction nextAction, AbstractSectionAction cancelAction) {
        super(frame, previousAction, nextAction, cancelAction);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Returns false when the custom code has no beans, after showing the custom code tab, warning
     * the user and focusing the add button; otherwise returns true so the caller can go on.
     */
    public boolean checkCustomJar() {
        if (getFrame().getConfig().getInstallerGuiConfig().getCustomCode().getBeans().size() == 0) {
            setSelectedTab(customCodeTab);
            Install4JGUIHelper.showMessage(getFrame(), "Please specify the location of your custom code first.", JOptionPane.WARNING_MESSAGE);
            customCodeTab.focusAddButton();
            return false;
        }
        return true;
    }

    protected String getHeaderTitleText() {
        return "Configure the installer";
    }

    protected void setupControls() {
        super.setupControls();
        tabs = new AbstractTab[NUMBER_OF_TABS];
        // i is the next free array slot; because the GUI options tab may be skipped, the advanced
        // tasks tab lands at index 4 or 3, always in step with the pane.
        int i = 0;
        tabbedPane.addTab("Custom code", tabs[i++] = (customCodeTab = new CustomCodeTab(this)));
        tabbedPane.addTab("Installer features", tabs[i++] = new InstallerFeaturesTab(this));
        tabbedPane.addTab("Update options", tabs[i++] = new UpdateOptionsTab(this));
        if (CommonSettings.getInstance().isEvaluationValid()) {
            tabbedPane.addTab("GUI options", tabs[i++] = new GUIOptionsTab(this));
        }
        tabbedPane.addTab("Advanced tasks", tabs[i++] = new AdvancedTasksTab(this));
    }

}
