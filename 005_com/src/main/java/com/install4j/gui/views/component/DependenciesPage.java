/*
 * Lets the user pick which other components the edited component depends on, shown as a list of
 * check items. refreshView rebuilds the items from the component tree and passes in the components
 * already named in the node's dependencies. It disables any component that depends on this one
 * directly or transitively. Each selection change in the list runs saveDependencies, which
 * replaces the node's dependency id list with the checked components and refreshes the view
 * context.
 */
package com.install4j.gui.views.component;

import com.framework.core.swing.MessageArea;
import com.welneria.framework.gui.checklist.CheckItem;
import com.welneria.framework.gui.checktree.CheckList;
import com.install4j.components.ComponentNode;
import com.install4j.gui.views.components.ComponentEditor;
import com.install4j.gui.views.components.ComponentNodeRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DependenciesPage extends ComponentPage<ComponentNode> {
    private CheckList dependencyList;
    private JScrollPane scrollPane;
    /**
     * Holds the items shown by the last refreshView; saveDependencies reads the checked ones from
     * here.
     */
    private List<CheckItem<ComponentNode>> selectedDependencies;

    public DependenciesPage(ComponentEditor componentEditor) {
        super(componentEditor);
    }

    @Override
    public void refreshView() {
        // The edited component itself is left out, since it cannot depend on itself.
        List<ComponentNode> components = getOtherComponents();
        selectedDependencies = CheckItem.createItems(components, CheckItem.repeatIcon(ComponentNodeRenderer.ICON_COMPONENT, components.size()),
                getDependencyCandidates(), dependencyList);

        // components that already depend on this one would create a cycle
        for (CheckItem<ComponentNode> dependency : selectedDependencies) {
            dependency.setEnabled(!dependsOnThis(dependency.getObject()));
        }
        dependencyList.setItems(selectedDependencies);
    }

    /**
     * Walks node's dependency ids depth first. It returns true if any id is the edited component's
     * id; otherwise it recurses into each component whose id is listed. Example: with edited
     * component A, B depending on C and C on A, B's list lacks A, C matches, and C's list contains
     * A, so B is disabled. The walk ends only if the dependencies it follows hold no cycle.
     */
    private boolean dependsOnThis(ComponentNode node) {
        List<String> dependencies = node.getDependencies();
        if (dependencies.contains(getModel().getId())) {
            return true;
        }
        for (ComponentNode component : getAllComponents()) {
            for (String dependency : dependencies) {
                if (component.getId().equals(dependency)) {
                    if (dependsOnThis(component)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<ComponentNode> getOtherComponents() {
        List<ComponentNode> candidates = getAllComponents();
        // The list from getAllComponents is changed in place, so it has to be mutable.
        candidates.remove(getModel());
        return candidates;
    }

    /**
     * Returns only the components whose ids appear in the node's dependency list, in tree order;
     * an id with no matching component is dropped. Example: ids [b] over components a, b, c leave
     * [b].
     */
    private List<ComponentNode> getDependencyCandidates() {
        List<String> dependencies = getModel().getDependencies();
        List<ComponentNode> candidates = getAllComponents();
        for (Iterator<ComponentNode> iterator = candidates.iterator(); iterator.hasNext();) {
            ComponentNode componentNode = iterator.next();
            boolean keep = false;
            for (String dependency : dependencies) {
                if (dependency.equals(componentNode.getId())) {
                    keep = true;
                    break;
                }
            }
            if (!keep) {
                iterator.remove();
            }
        }
        return candidates;
    }

    private List<ComponentNode> getAllComponents() {
        return getViewContext().getComponentTree().getAllComponents();
    }

    private void saveDependencies() {
        List<String> configDependencies = getModel().getDependencies();
        // The node's own list is cleared and refilled in place, so the stored order follows the
        // order getSelected yields rather than the earlier order.
        configDependencies.clear();
        for (Iterator<ComponentNode> iterator =
                CheckItem.getSelected(selectedDependencies).iterator(); iterator.hasNext();) {
            ComponentNode dependency = iterator.next();
            configDependencies.add(dependency.getId());
        }
        notifyChanged();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        dependencyList = new CheckList();
        scrollPane = new JScrollPane(dependencyList);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(new MessageArea(
                "Dependencies will automatically be selected when this component is selected. " +
                        "As long as this component remains selected, the dependencies are mandatory. " +
                        "Components that would lead to circular dependencies are disabled.\n"), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(scrollPane, gridBagConstraints);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        dependencyList.addSelectionListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                saveDependencies();
            }
        });
    }
}
