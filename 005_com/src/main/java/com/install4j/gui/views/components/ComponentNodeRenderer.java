/*
 * Renders component entries in the component tree as a component icon and display name. A gray ID
 * suffix is added when the IdDisplayable passed in reports that IDs should be shown.
 */
package com.install4j.gui.views.components;

import com.install4j.Install4jGui;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.tree.ComponentTreeNode;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class ComponentNodeRenderer extends DefinitionNodeRenderer {

    public static final Icon ICON_COMPONENT = Install4jGui.getIcon("component_16.png");
    private IdDisplayable idDisplayable;

    public ComponentNodeRenderer(ComponentTree tree, IdDisplayable idDisplayable) {
        super(tree);
        this.idDisplayable = idDisplayable;
    }

    @Override
    protected void handleContentNode(ContentNode node, StyledLabelBuilder builder) {
        ComponentTreeNode componentEntryTreeNode = (ComponentTreeNode) node;
        // The inherited leaf icon is set again on every render call before the label is built.
        leafIcon = ICON_COMPONENT;

        builder.add(componentEntryTreeNode.getItem().getDisplayName(false));
        addIdLabel(builder, componentEntryTreeNode.getItem());
    }

    private void addIdLabel(StyledLabelBuilder builder, TreeNode2 dynamicContentEntityBase) {
        // Whether IDs appear is read on each render, so toggling it takes effect at the next
        // repaint. For example, an ID of 12 renders as " [ID 12]" in gray.
        if (idDisplayable.isShowIds()) {
            builder.add(" [ID " + dynamicContentEntityBase.getId() + "]", COLOR_GRAY);
        }
    }
}
