/*
 * Edits a single component node through four tab pages: files, options, description and
 * dependencies. The base editor constructor calls createTabbedPane and then initLayout, so the
 * pages exist before they are added as tabs. On each new node every page refreshes, and only the
 * description page writes back on save.
 */
package com.install4j.gui.views.components;

import com.install4j.components.ComponentNode;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.component.ComponentFlagsPage;
import com.install4j.gui.views.component.DependenciesPage;
import com.install4j.gui.views.component.DescriptionPage;
import com.install4j.gui.views.component.FileSelectionPage;

public class ComponentEditor extends TabbedEditor<ComponentNode> {

    private FileSelectionPage filesPanel;
    private ComponentFlagsPage optionsPanel;
    private DescriptionPage descriptionPanel;
    private DependenciesPage dependenciesPanel;

    public ComponentEditor(ComponentsStep owner) {
        super(owner);
    }

    @Override
    public void setEntity(ComponentNode node) {
        // The base call stores the node and reselects the remembered tab before the pages refresh.
        super.setEntity(node);

        filesPanel.refreshView();
        optionsPanel.refreshView();
        descriptionPanel.refreshView();
        dependenciesPanel.refreshView();
    }

    @Override
    public void save() {
        // With no node set there is nothing to write to, so saving does nothing.
        if (getEntity() != null) {
            descriptionPanel.saveToModel();
        }
    }

    /**
     * This runs from the superclass constructor before this class's own constructor body. The page
     * fields have no initializers, so the values assigned here are not overwritten afterwards.
     */
    @Override
    protected void createTabbedPane() {
        super.createTabbedPane();

        filesPanel = new FileSelectionPage(this);
        optionsPanel = new ComponentFlagsPage(this);
        descriptionPanel = new DescriptionPage(this);
        dependenciesPanel = new DependenciesPage(this);
    }

    @Override
    protected void initLayout() {
        // Tabs must be added before super.initLayout places the tabbed pane. Their titles are what
        // setEntity matches when it reselects the last chosen tab.
        addTab("Files", filesPanel);
        addTab("Options", optionsPanel);
        addTab("Description", descriptionPanel);
        addTab("Dependencies", dependenciesPanel);
        super.initLayout();
    }
}
