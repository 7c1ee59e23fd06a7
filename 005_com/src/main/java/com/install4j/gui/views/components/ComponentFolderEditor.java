/*
 * Edits a component folder node through an options tab and a description tab. The base constructor
 * builds the pages, then lays them out. Each new folder refreshes both pages, and saving writes
 * only the description back.
 */
package com.install4j.gui.views.components;

import com.install4j.components.FolderNode;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.component.DescriptionPage;
import com.install4j.gui.views.component.ExpandedOptionPage;

public class ComponentFolderEditor extends TabbedEditor<FolderNode> {

    private ExpandedOptionPage optionsPanel;
    private DescriptionPage descriptionPanel;

    public ComponentFolderEditor(ComponentsStep owner) {
        super(owner);
    }

    @Override
    public void setEntity(FolderNode node) {
        super.setEntity(node);

        optionsPanel.refreshView();
        descriptionPanel.refreshView();
    }

    @Override
    public void save() {
        // Save is skipped while no folder is loaded.
        if (getEntity() != null) {
            descriptionPanel.saveToModel();
        }
    }

    @Override
    protected void createTabbedPane() {
        // Runs during the superclass constructor. The page fields have no initializers, so these
        // assignments survive.
        super.createTabbedPane();

        optionsPanel = new ExpandedOptionPage(this);
        descriptionPanel = new DescriptionPage(this);
    }

    @Override
    protected void initLayout() {
        addTab("Options", optionsPanel);
        addTab("Description", descriptionPanel);
        super.initLayout();
    }
}
