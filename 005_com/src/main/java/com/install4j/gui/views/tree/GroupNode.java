package com.install4j.gui.views.tree;

import com.install4j.components.FolderNode;
import com.install4j.gui.views.definitiontree.NamedNode;

/**
 * Tree node wrapping a FolderNode; renaming the node renames the wrapped section too.
 */
public class GroupNode extends NamedNode {
  private FolderNode section;

  public GroupNode(FolderNode section) {
    super(section.getLabel(false));
    this.section = section;
  }

  /**
   * Renaming the node also renames the wrapped section to the user object's string form.
   */
  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
    section.setName(userObject.toString());
  }

  public FolderNode getSection() {
    return section;
  }
}
