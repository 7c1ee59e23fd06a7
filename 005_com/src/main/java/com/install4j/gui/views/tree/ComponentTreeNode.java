/*
 * Tree node labelled from a ComponentNode; when its user object is set, as on a tree rename, the
 * object's string form is written back to the component as its name.
 */
package com.install4j.gui.views.tree;

import com.install4j.components.ComponentNode;
import com.install4j.gui.views.definitiontree.ContentNode;

public class ComponentTreeNode extends ContentNode {
  private ComponentNode item;

  public ComponentTreeNode(ComponentNode p_item) {
    super(p_item.getLabel(false));
    item = p_item;
  }

  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
    item.setName(userObject.toString());
  }

  public ComponentNode getItem() {
    return item;
  }
}
