/*
 * Tree node wrapping one installer bean. It takes its label from the bean's toString and its icon
 * from the owning ElementTree, which renders the bean through a table cell renderer.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.treemodel.ExpandableNode;

import javax.swing.Icon;

public class ElementNode extends ExpandableNode {
    private AbstractBeanNode item;

    public ElementNode(ElementTree parent, AbstractBeanNode item, boolean excluded) {
        super(parent, excluded);
        this.item = item;
    }

    public AbstractBeanNode getItem() {
        return item;
    }

    @Override
    public String getLabel() {
        return item.toString();
    }

    @Override
    public Icon getIcon() {
        return ((ElementTree)getTreeModel()).getIcon(item);
    }

    @Override
    public Icon getOpenIcon() {
        return getIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getIcon();
    }

    @Override
    public boolean isLeaf() {
        // A disabled bean always shows as a leaf and is not a branch, whatever children it holds.
        return !item.isEnabled() || super.isLeaf();
    }

    @Override
    public boolean isExpandable() {
        // The bean with id "installer" is never expandable, even when enabled.
        return item.isEnabled() && !item.getId().equals("installer");
    }

    @Override
    public boolean isBranch() {
        return item.isEnabled();
    }
}
