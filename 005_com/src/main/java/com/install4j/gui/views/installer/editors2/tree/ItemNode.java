package com.install4j.gui.views.installer.editors2.tree;

import com.shared.core.gui.tree.TreeNode;

import java.beans.BeanInfo;
import java.util.Map;
import java.util.jar.Attributes;

/**
 * A bean of the help tree: its bean info and the manifest entry it is listed under.
 */
public class ItemNode extends TreeNode {
    private final BeanInfo beanInfo;
    private final Map.Entry<String, Attributes> attributeEntry;

    public ItemNode(BeanInfo beanInfo, Map.Entry<String, Attributes> attributeEntry) {
        super(beanInfo.getBeanDescriptor().getDisplayName());
        this.beanInfo = beanInfo;
        this.attributeEntry = attributeEntry;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    public Map.Entry<String, Attributes> getAttributeEntry() {
        return attributeEntry;
    }
}
