/*
 * Contract a check tree row supplies: its check state, icons, label text, boldness and whether it
 * may be toggled.
 */
package com.welneria.framework.gui.checktree;

import javax.swing.Icon;

public interface Checkable {
  public boolean isSelected();
  public void setSelected(boolean value, boolean selectionRecursive);
  public Icon getOpenIcon();
  public Icon getClosedIcon();
  public Icon getLeafIcon();
  public String getText();
  public boolean isBold();
  public boolean isChangeable();
}
