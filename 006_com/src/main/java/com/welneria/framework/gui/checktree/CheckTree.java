/*
 * A JTree whose rows carry a check box: one CheckTreeComponent draws the rows and a second acts as
 * the cell editor whose check box toggles the node. Selection is limited to one row; a mouse press
 * on a row's label selects it, and a double click on the label expands or collapses it. The
 * showCheckBoxes flag is shared by both components and the mouse listener, and selectionRecursive
 * is passed to every toggle.
 */
package com.welneria.framework.gui.checktree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//
// A tree that renders checkboxes with nodes.
//
public class CheckTree extends JTree {
  private CheckTreeComponent renderer;
  private CheckTreeComponent editor;
  /**
   * True only while super.startEditingAtPath runs; scrollPathToVisible checks it.
   */
  private boolean isInStartEditing = false;
  private boolean selectionRecursive = false;
  private boolean showCheckBoxes = true;

  public CheckTree(TreeModel model) {
    super(model);

    renderer = new CheckTreeComponent(this);
    editor = new CheckTreeComponent(this);
    editor.addCellEditorListener(new CheckCellEditorListener());

    setCellRenderer(renderer);
    setCellEditor(editor);
    // With this set, interrupting an edit asks the editor to stop rather than cancel.
    setInvokesStopCellEditing(true);
    setEditable(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    addMouseListener(new CheckTreeMouseListener(this));

    // on Java 1.5 the space key toggles the check box of the selected node
    if (System.getProperty("java.version").startsWith("1.5")) {
      addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent event) {
          if (event.getKeyCode() == KeyEvent.VK_SPACE) {
            TreePath path = getSelectionPath();
            // A path count above 1 skips the root; the space key never toggles children
            // recursively.
            if (path != null && path.getPathCount() > 1) {
              CheckNode node = (CheckNode) path.getLastPathComponent();
              node.setSelected(!node.isSelected(), false);
            }
          }
        }
      });
    }
  }

  public void setEnabled(boolean enabled) {
    if (!enabled) {
      stopEditing();
    }

    super.setEnabled(enabled);
  }

  public boolean isSelectionRecursive() {
    return selectionRecursive;
  }

  public void setSelectionRecursive(boolean selectionRecursive) {
    this.selectionRecursive = selectionRecursive;
  }

  public void showCheckBoxes(boolean showCheckBoxes) {
    this.showCheckBoxes = showCheckBoxes;
    renderer.setShowCheckBoxes(showCheckBoxes);
    editor.setShowCheckBoxes(showCheckBoxes);
  }

  public void startEditingAtPath(TreePath treePath) {
    // Any scrolling requested while editing starts is suppressed; the finally clears the flag even
    // if starting fails.
    isInStartEditing = true;
    try {
      super.startEditingAtPath(treePath);
    }
    finally {
      isInStartEditing = false;
    }
  }

  public void scrollPathToVisible(TreePath path) {
    if (!isInStartEditing) {
      super.scrollPathToVisible(path);
    }
  }

  public void removeSelectionRow(int row) {
    // Overridden to toggle the row's check state instead of removing it from the selection, and
    // only while check boxes are shown.
    if (!showCheckBoxes) {
      return;
    }

    Object lastPathComponent = getPathForRow(row).getLastPathComponent();
    if (lastPathComponent instanceof CheckNode) {
      CheckNode node = (CheckNode) lastPathComponent;
      node.setSelected(!node.isSelected(), selectionRecursive);
    }
  }

  public class CheckCellEditorListener implements CellEditorListener {
    public void editingCanceled(ChangeEvent e) {
      // Returns focus to the tree once the editor is cancelled.
      requestFocus();
    }

    public void editingStopped(ChangeEvent e) {
    }
  }

  //
  // Handle the mouse for the selection check box
  //
  private static class CheckTreeMouseListener extends MouseAdapter {
    private final CheckTree tree;

    private CheckTreeMouseListener(CheckTree tree) {
      this.tree = tree;
    }

    public void mouseClicked(MouseEvent event) {
      if (event.getClickCount() == 2) {
        TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        if (isPointInLabel(event)) {
          if (tree.isExpanded(path)) {
            tree.collapsePath(path);
          }
          else {
            tree.expandPath(path);
          }
        }
      }
    }

    public void mousePressed(MouseEvent event) {
      TreePath path = tree.getPathForLocation(event.getX(), event.getY());
      if (tree.isEnabled() && isPointInLabel(event)) {
        tree.stopEditing();
        tree.setSelectionPath(path);
      }
    }

    private boolean isPointInLabel(MouseEvent event) {
      if (tree.getPathForLocation(event.getX(), event.getY()) == null) {
        return false;
      }

      // Example: row bounds starting at x 20 and a press at x 35 give p.x 15; with a check box 20
      // wide that is not in the label, so the press is left to the editor.
      int iRow = tree.getRowForLocation(event.getX(), event.getY());
      Rectangle rect = tree.getRowBounds(iRow);
      Point p = event.getPoint();
      p.translate(-rect.x, -rect.y);

      // Without check boxes any point right of the row's left edge counts as label.
      return (tree.showCheckBoxes ? tree.renderer.isPointInLabel(p) : p.x > 0);
    }
  }
}
