/*
 * Shows the settings of a selected component folder in two tabs, options and description. It
 * follows the same build order as the component editor: sub-panels are created in
 * createTabbedPane, added in setupLayout, and reloaded on every setItem.
 */
package com.install4j.gui.views.components;

import com.install4j.beans.ComponentFolder;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.component.ComponentDescriptionPanel;
import com.install4j.gui.views.component.InitialExpandPanel;

/**
 * This is the panel where the settings for a selected component folder are displayed.
 */
public class ComponentFolderEditor extends ComponentTabPanel<ComponentFolder> {
    private InitialExpandPanel optionsPanel;
    private ComponentDescriptionPanel descriptionPanel;

    public ComponentFolderEditor(ComponentsStep owner) {
        super(owner);
    }

    @Override
    public void setItem(ComponentFolder folder) {
        // The folder is stored and the remembered tab reselected before the two panels reload.
        super.setItem(folder);
        optionsPanel.loadFromModel();
        descriptionPanel.loadFromModel();
    }

    @Override
    public void refresh() {
        if (getItem() != null) {
            descriptionPanel.refresh();
        }
    }

    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();
        optionsPanel = new InitialExpandPanel(this);
        descriptionPanel = new ComponentDescriptionPanel(this);
    }

    @Override
    protected void setupLayout() {
        // These titles match two of the component editor's tabs. Because the base class reselects
        // tabs by title, choosing "Description" in one editor carries over to the other.
        addTab("Options", optionsPanel);
        addTab("Description", descriptionPanel);
        super.setupLayout();
    }

}
