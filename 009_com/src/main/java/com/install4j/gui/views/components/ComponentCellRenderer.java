/*
 * Labels nodes in the component tree. Each node is cast to a component item node, the inherited
 * leaf icon is switched to the component icon, and the label is the item's display name, fetched
 * with false as the argument.
 */
package com.install4j.gui.views.components;

import com.install4j.Dialogs;
import com.install4j.gui.views.tree.model.ComponentItemNode;
import com.install4j.gui.views.tree.NodeCellRenderer;
import com.install4j.gui.views.tree.TextNode;

import javax.swing.Icon;

public class ComponentCellRenderer extends NodeCellRenderer {
    public static final Icon COMPONENT_ICON = Dialogs.loadIcon("component_16.png");
    public static final Icon ITEM_ICON = Dialogs.loadIcon("folder_closed.png");
    public ComponentCellRenderer(ComponentTreePanel textTreePanel) {
        super(textTreePanel);
    }

    @Override
    protected String getNodeLabel(TextNode node) {
        // Assumes every node labelled here is a ComponentItemNode; any other node type fails the cast.
        ComponentItemNode componentNode = (ComponentItemNode)node;
        // leafIcon is an inherited field, and it is reassigned on every call rather than once.
        leafIcon = COMPONENT_ICON;
        return componentNode.getItem().getDisplayName(false);
    }
}
