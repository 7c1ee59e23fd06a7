/*
 * Lets the user pick which other components the edited one depends on, shown as a list of nodes
 * with one icon per candidate. loadFromModel builds nodes from all components except the edited
 * one and passes along those whose ids are already in its dependency list. It also disables any
 * candidate whose own dependency chain leads back to the edited component. Every change in the
 * list rewrites the model's dependency ids and marks the components step as modified.
 */
package com.install4j.gui.views.component;

import com.ui.swing.widgets.controls.DependencyListPanel;
import com.ui.swing.widgets.controls.DependencyNode;
import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.components.ComponentCellRenderer;
import com.install4j.gui.views.components.ComponentEditor;
import com.ui.swing.widgets.HelpTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DependenciesPanel extends ComponentPanelBase<ComponentItem> {

    private DependencyListPanel dependencyList;
    private JScrollPane dependencyScroll;
    private List<DependencyNode<ComponentItem>> dependencyNodes;

    public DependenciesPanel(ComponentEditor editor) {
        super(editor);
    }

    public void loadFromModel() {
        List<ComponentItem> allComponents = getOtherComponents();
        // One icon is created per candidate, and the components the model already depends on are
        // passed alongside the candidates.
        dependencyNodes = DependencyNode.createNodes(allComponents,
                DependencyNode.createIcons(ComponentCellRenderer.COMPONENT_ICON, allComponents.size()),
                getDependencyChoices(), dependencyList);
        for (DependencyNode<ComponentItem> dependencyNode : dependencyNodes) {
            dependencyNode.setEnabled(!dependsOnSelf(dependencyNode.getItem()));
        }
        dependencyList.setNodes(dependencyNodes);
    }

    /**
     * Checks recursively whether the item lists the edited component's id, either directly or
     * through the components it depends on. Example: when editing A, with B depending on C and C
     * depending on A, the call for B finds C, recurses into it and returns true, so B is disabled.
     * Ids that match no component are skipped.
     */
    private boolean dependsOnSelf(ComponentItem object) {
        List<String> dependencies = object.getDependencies();
        if (dependencies.contains(getModel().getId())) {
            return true;
        }
        List<ComponentItem> allComponents = getAllComponents();
        for (ComponentItem component : allComponents) {
            for (String id : dependencies) {
                if (component.getId().equals(id)) {
                    if (dependsOnSelf(component)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * All components minus the edited one, so it never appears as its own candidate.
     */
    private List<ComponentItem> getOtherComponents() {
        List<ComponentItem> allComponents = getAllComponents();
        allComponents.remove(getModel());
        return allComponents;
    }

    /**
     * Keeps only components whose id is in the edited component's dependency list, in the order of
     * all components. Example: dependency ids b and x with components a, b and c give just b,
     * since x matches nothing.
     */
    private List<ComponentItem> getDependencyChoices() {
        List<String> dependencies = getModel().getDependencies();
        List<ComponentItem> allComponents = getAllComponents();
        for (Iterator<ComponentItem> iterator = allComponents.iterator(); iterator.hasNext();) {
            ComponentItem component = iterator.next();
            boolean found = false;
            for (String id : dependencies) {
                if (id.equals(component.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                iterator.remove();
            }
        }
        return allComponents;
    }

    private List<ComponentItem> getAllComponents() {
        return getContext().getTreeComponent().getComponents();
    }

    /**
     * The model's id list is cleared in place and refilled from the node items, then the
     * components step is marked as modified.
     */
    private void updateDependencies() {
        List<String> dependencies = getModel().getDependencies();
        dependencies.clear();

        for (Iterator<ComponentItem> iterator = DependencyNode.toItems(dependencyNodes).iterator(); iterator.hasNext();) {
            ComponentItem component = iterator.next();
            dependencies.add(component.getId());
        }
        commitChanges();
    }

    protected void createComponents() {
        super.createComponents();
        dependencyList = new DependencyListPanel();
        dependencyScroll = new JScrollPane(dependencyList);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        HelpTextArea introArea = new HelpTextArea("Dependencies will automatically be selected when this component is " +
                "selected. As long as this component remains selected, the dependencies are mandatory. Components that " +
                "would lead to circular dependencies are disabled.\n");
        add(introArea, gbc);

        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(dependencyScroll, gbc);

    }

    protected void addListeners() {
        super.addListeners();
        // Each change in the list rewrites the full dependency set rather than applying only the
        // difference.
        dependencyList.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateDependencies();
            }
        });
    }

}
