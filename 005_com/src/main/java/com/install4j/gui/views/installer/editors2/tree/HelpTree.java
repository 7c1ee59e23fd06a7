package com.install4j.gui.views.installer.editors2.tree;

import com.common.ui.util.BeanAttributes;
import com.install4j.gui.views.installer.elements.extensions.BeanExtensionScanner;
import com.install4j.gui.views.installer.elements.extensions.ExtensionListener;
import com.shared.core.gui.tree.CategoryNode;
import com.shared.core.gui.tree.TreeNode;
import com.shared.core.gui.tree.TreeRoot;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Map;
import java.util.jar.Attributes;

import javax.swing.tree.DefaultTreeModel;

/**
 * The beans of a bean manifest for the help topics: one category node per bean category (in the
 * order they first appear) holding its beans, beans without a category directly under the root.
 * Only entries with one of the given keys set to "true" are listed.
 */
public class HelpTree extends DefaultTreeModel implements ExtensionListener {

    public HelpTree(String manifestPath, String[] enabledKeys) {
        super(new TreeRoot());
        new BeanExtensionScanner(new String[] {manifestPath}, enabledKeys, this).scan();
    }

    public boolean registerBean(Map.Entry<String, Attributes> entry, Class bean) {
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(bean);
            TreeNode parent = findOrCreateCategory(BeanAttributes.getString(beanInfo.getBeanDescriptor(), "beanCategory", ""));
            parent.add(new ItemNode(beanInfo, entry));
            return true;
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    private TreeNode findOrCreateCategory(String category) {
        TreeRoot root = (TreeRoot)getRoot();
        if (category.length() == 0) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            Object child = root.getChildAt(i);
            if (child instanceof CategoryNode && child.toString().equals(category)) {
                return (TreeNode)child;
            }
        }
        CategoryNode categoryNode = new CategoryNode(category);
        root.add(categoryNode);
        return categoryNode;
    }
}
