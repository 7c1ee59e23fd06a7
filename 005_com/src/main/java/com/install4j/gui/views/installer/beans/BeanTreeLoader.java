/*
 * Builds the bean selection tree. The constructor runs an extension scan with this loader as
 * listener, and registerBean turns each reported bean class into a BeanNode. Nodes are grouped one
 * level deep under category nodes named by the descriptor's "beanCategory" attribute, or placed
 * directly under the root when that attribute is empty.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.install4j.gui.views.common.tree.BaseTreeLoader;
import com.install4j.gui.views.common.tree.CategoryNode;
import com.install4j.gui.views.common.tree.RootNode;
import com.install4j.gui.views.common.tree.SortableNode;
import com.install4j.gui.views.installer.elements.extensions.BeanExtensionScanner;
import com.install4j.gui.views.installer.elements.extensions.ExtensionListener;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;

public class BeanTreeLoader extends BaseTreeLoader implements ExtensionListener {
  public BeanTreeLoader(String resourcePath, String enabledKey) {
    // Wraps the single key in an array for the general constructor.
    this(resourcePath, new String[] {enabledKey});
  }

  public BeanTreeLoader(String resourcePath, String[] enabledKeys) {
    new BeanExtensionScanner(new String[]{resourcePath}, enabledKeys, this).scan();
  }

  public boolean registerBean(Map.Entry<String, Attributes> entry, Class bean) {
    RootNode rootNode = (RootNode)root;
    try {
      // Instantiates the class once as a check: a class that cannot be constructed throws here,
      // the exception is printed, and false is returned with no node added.
      bean.newInstance();
      BeanInfo beanInfo = Introspector.getBeanInfo(bean);
      BeanNode node = new BeanNode(beanInfo, entry);
      addChild(node, findOrCreateCategory(node, rootNode));
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private SortableNode findOrCreateCategory(BeanNode node, RootNode rootNode) {
    String category = BeanAttributes.getString(node.getBeanInfo().getBeanDescriptor(), "beanCategory", "");
    // Only direct children of the root are searched, and category names must match exactly. For
    // example, two beans in "Files" share one node, created for the first bean and reused for the
    // second.
    if (category.length() > 0) {
      Enumeration enumeration = rootNode.children();
      while (enumeration.hasMoreElements()) {
        SortableNode existingNode = (SortableNode)enumeration.nextElement();
        if (existingNode instanceof CategoryNode && existingNode.toString().equals(category)) {
          return existingNode;
        }
      }
      CategoryNode categoryNode = new CategoryNode(category);
      addChild(categoryNode, rootNode);
      return categoryNode;
    } else {
      return rootNode;
    }
  }
}
