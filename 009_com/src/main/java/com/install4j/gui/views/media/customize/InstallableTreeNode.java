/*
 * A tree node for an installable component in a selectable directory tree. The selection flag goes
 * to DirectoryTreeNode, and the node picks its icon and label from the wrapped Component.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.beans.ComponentItem;
import com.install4j.config.beans.Component;
import com.install4j.gui.views.treemodel.DirectoryTreeNode;
import com.install4j.gui.views.components.ComponentCellRenderer;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class InstallableTreeNode extends DirectoryTreeNode {
    private Component item;

    public InstallableTreeNode(DefaultTreeModel model, Component component, boolean selected) {
        super(model, selected);
        item = component;
    }

    public Component getItem() {
        return item;
    }

    @Override
    public Icon getIcon() {
        // Component items get the component icon and anything else gets the plain item icon, so
        // groups and single items look different in the tree.
        return item instanceof ComponentItem ? ComponentCellRenderer.COMPONENT_ICON : ComponentCellRenderer.ITEM_ICON;
    }

    @Override
    public String getDisplayName() {
        return item.getDisplayName(false);
    }
}
