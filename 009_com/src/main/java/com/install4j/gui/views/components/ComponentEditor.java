/*
 * Shows the settings of one selected component across four tabs. The base constructor calls
 * createTabbedPane, which builds the four sub-panels, and then setupLayout, which adds them as
 * tabs. setItem stores the component through the base class and then has every sub-panel reload
 * from the model. refresh touches only the description panel, and only when a component is set.
 */
package com.install4j.gui.views.components;

import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.component.ComponentDescriptionPanel;
import com.install4j.gui.views.component.ComponentFlagsPanel;
import com.install4j.gui.views.component.DependenciesPanel;
import com.install4j.gui.views.component.FileSelectionPanel;

/**
 * This is the panel where the settings for a selected component are displayed.
 */
public class ComponentEditor extends ComponentTabPanel<ComponentItem> {

    private FileSelectionPanel filesPanel;
    private ComponentFlagsPanel optionsPanel;
    private ComponentDescriptionPanel descriptionPanel;
    private DependenciesPanel dependenciesPanel;

    public ComponentEditor(ComponentsStep owner) {
        super(owner);
    }

    @Override
    public void setItem(ComponentItem component) {
        super.setItem(component);
        // super.setItem runs first, so the new component is already stored and the remembered tab
        // is reselected before the sub-panels reload. The sub-panels already exist because the
        // base constructor built them.
        filesPanel.loadFromModel();
        optionsPanel.loadFromModel();
        descriptionPanel.loadFromModel();
        dependenciesPanel.loadFromModel();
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
        // This runs inside the base constructor, before this class's own constructor body. The
        // sub-panel fields therefore carry no initializers, since an initializer would run
        // afterwards and reset them.
        filesPanel = new FileSelectionPanel(this);
        optionsPanel = new ComponentFlagsPanel(this);
        descriptionPanel = new ComponentDescriptionPanel(this);
        dependenciesPanel = new DependenciesPanel(this);
    }

    @Override
    protected void setupLayout() {
        // The tabs must be added before super.setupLayout, which places the tabbed pane into this
        // panel. Their titles are also the names the owner remembers for reselecting a tab.
        addTab("Files", filesPanel);
        addTab("Options", optionsPanel);
        addTab("Description", descriptionPanel);
        addTab("Dependencies", dependenciesPanel);
        super.setupLayout();
    }

}
