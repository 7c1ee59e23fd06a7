package com.install4j.gui.views.tree;

import com.install4j.components.FolderNode;
import com.install4j.gui.views.definitiontree.NamedNode;

/**
 * Tree node wrapping a FolderNode; renaming the node renames the wrapped folder too.
 */
public class GroupNode extends NamedNode {
  private FolderNode folder;

  public GroupNode(FolderNode folder) {
    super(folder.getLabel(false));
    this.folder = folder;
  }

  /**
   * Renaming the node also renames the wrapped folder to the user object's string form.
   */
  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
    folder.setName(userObject.toString());
  }

  public FolderNode getFolder() {
    return folder;
  }
}
