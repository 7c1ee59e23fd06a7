/*
 * Shows a tree as a table whose model column 0 holds the hierarchy. The given TreeTableModel is
 * wrapped in a TreeTableModelAdapter that becomes the table's data model, and path, row, expansion
 * and leaf queries are forwarded to it. One TreeColumnCellRenderer paints cells of the
 * TreeTableModel column class and can be given a custom renderer. Arrow keys and mouse clicks on
 * model column 0 expand or collapse nodes that have children, through the same adapter.
 */
package com.welneria.framework.gui.treetable;

import com.welneria.framework.gui.expansion.ExpansionTable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public class JTreeTable extends ExpansionTable {
   /**
    * Created once and reused by every setTreeTableModel call, so a custom renderer set through
    * setTreeColumnCellRenderer survives a model change.
    */
   private TreeColumnCellRenderer treeColumnRenderer = new TreeColumnCellRenderer();
   /**
    * Copied into the adapter only by setTreeTableModel; changing it later leaves the current
    * adapter as it is.
    */
   private boolean isRootVisible = false;
   private boolean isRootHandlesVisible = true;

   public JTreeTable(TreeTableModel treeTableModel) {
      super();
      setTreeTableModel(treeTableModel);
      setShowGrid(true);
      addKeyListener(new NavigationKeyHandler());
      addMouseListener(new ExpansionMouseHandler(this));
   }

   public void setTreeTableModel(TreeTableModel treeTableModel) {
      // Root visibility is set on the new adapter after setModel, from the flag's value at this
      // moment.
      TreeTableModelAdapter treeTableModelAdapter = createTreeTableModelAdapter(treeTableModel);
      setModel(treeTableModelAdapter);
      treeTableModelAdapter.setRootVisible(isRootVisible);
      setDefaultRenderer(TreeTableModel.class, treeColumnRenderer);
   }

   protected TreeTableModelAdapter createTreeTableModelAdapter(TreeTableModel treeTableModel) {
      return new TreeTableModelAdapter(treeTableModel);
   }

   public TreeTableModel getTreeTableModel() {
      return getTreeTableModelAdapter().getTreeTableModel();
   }

   public TreePath getPathForRow(int row) {
      return getTreeTableModelAdapter().getPathForRow(row);
   }

   public int getRowForPath(TreePath treePath) {
      return getTreeTableModelAdapter().getRowForPath(treePath);
   }
  
   public void expandPath(TreePath treePath) {
      getTreeTableModelAdapter().expandPath(treePath);
   }

   public void collapsPath(TreePath treePath) {
      getTreeTableModelAdapter().collapsPath(treePath);
   }

   public boolean isExpanded(int row) {
      return getTreeTableModelAdapter().isExpanded(row);
   }

   public boolean isLeaf(int row) {
      return getTreeTableModelAdapter().isLeaf(row);
   }

   protected TreeTableModelAdapter getTreeTableModelAdapter() {
      // The cast holds only while the data model came from setTreeTableModel; a plain TableModel
      // passed to setModel makes every forwarding method throw ClassCastException.
      return (TreeTableModelAdapter)dataModel;
   }

   public void setTreeColumnCellRenderer(TreeTableCellRenderer treeColumnCellRenderer) {
      treeColumnRenderer.setCustomizableRenderer(treeColumnCellRenderer);
   }

   public boolean isRootVisible() {
      return isRootVisible;
   }

   public void setRootVisible(boolean rootVisible) {
      this.isRootVisible = rootVisible;
   }

   public boolean isRootHandlesVisible() {
      return isRootHandlesVisible;
   }

   public void setRootHandlesVisible(boolean rootHandlesVisible) {
      this.isRootHandlesVisible = rootHandlesVisible;
   }

   public void updateUI() {
      super.updateUI();
      // A superclass constructor that calls updateUI runs before field initializers, when
      // treeColumnRenderer is still null.
      if (treeColumnRenderer != null) {
         treeColumnRenderer.updateUI();
      }
   }

   private class NavigationKeyHandler implements KeyListener {

       public void keyPressed(KeyEvent e) {
           // Acts only when the selected column maps to model column 0, so a moved or reordered
           // tree column still handles the arrows.
           int selectedColumn = getSelectedColumn();

           if (selectedColumn < 0) {
               return;
           }

           int modelIndex = getColumnModel().getColumn(selectedColumn).getModelIndex();
           if (modelIndex == 0) {
               int selectedRow = JTreeTable.this.getSelectedRow();

               TreePath selectedPath = JTreeTable.this.getPathForRow(selectedRow);

               // Nodes without children are left to the table's normal arrow handling.
               if (JTreeTable.this.getTreeTableModel().getChildCount(selectedPath.getLastPathComponent()) > 0) {
                   int keyCode = e.getKeyCode();
                   if (keyCode == KeyEvent.VK_RIGHT) {
                       if (!JTreeTable.this.getTreeTableModelAdapter().isExpanded(selectedRow)) {
                           JTreeTable.this.expandPath(selectedPath);
                           // Consuming the event stops the table's own key binding for the arrow,
                           // so the expand replaces the move to the next cell; Right on an already
                           // expanded node still moves.
                           e.consume();
                       }
                   }
                   else if (keyCode == KeyEvent.VK_LEFT) {
                       if (JTreeTable.this.getTreeTableModelAdapter().isExpanded(selectedRow)) {
                           JTreeTable.this.getTreeTableModelAdapter().collapsPath(selectedPath);
                           e.consume();
                       }
                   }
               }
           }
       }

       public void keyReleased(KeyEvent e) {
          // does nothing
       }

       public void keyTyped(KeyEvent e) {
          // does nothing
       }
   }

   /**
    * A press on the expansion handle toggles at once, while a double click toggles only when it is
    * off the handle, so the two paths never both toggle for the same spot.
    */
   private static class ExpansionMouseHandler extends MouseAdapter {
      private final JTreeTable treeTable;

      private ExpansionMouseHandler(JTreeTable treeTable) {
         this.treeTable = treeTable;
      }

      public void mouseClicked(MouseEvent e) {
         //We check if this is a double click
         if (e.getClickCount() == 2) {
            int currentColumnIndex = treeTable.getColumnModel().getColumnIndexAtX(e.getX());
            // getColumnIndexAtX gives -1 past the last column, and rowAtPoint below gives -1 below
            // the last row; either ends the handling.
            if (currentColumnIndex < 0) {
               return;
            }
            int currentModelIndex = treeTable.getColumnModel().getColumn(currentColumnIndex).getModelIndex();
            if (currentModelIndex == 0) {
               //the user double clicked on the tree column hierarchy.
               int clickedRowIndex = treeTable.rowAtPoint(e.getPoint());
               if (clickedRowIndex < 0) {
                  return;
               }
               TreePath clickedTreePath = treeTable.getPathForRow(clickedRowIndex);

               if (treeTable.getTreeTableModel().getChildCount(clickedTreePath.getLastPathComponent()) > 0) {
                  Rectangle cellRect = treeTable.getCellRect(clickedRowIndex, currentColumnIndex, true);
                  // Converts to cell-relative coordinates: a cell at x 200, y 48 clicked at 215,
                  // 55 gives 15, 7, which is the point isPointOnHandle receives.
                  Point cellClickPoint = new Point(e.getX() - cellRect.x, e.getY() - cellRect.y);
                  if (!treeTable.treeColumnRenderer.isPointOnHandle(cellClickPoint, treeTable, clickedRowIndex, currentColumnIndex)) {
                     if (treeTable.getTreeTableModelAdapter().isExpanded(clickedRowIndex)) {
                        treeTable.getTreeTableModelAdapter().collapsPath(clickedTreePath);
                     }
                     else {
                        treeTable.expandPath(clickedTreePath);
                     }
                     treeTable.repaint();
                  }
               }
            }
         }
      }

      public void mousePressed(MouseEvent e) {
         int currentColumnIndex = treeTable.getColumnModel().getColumnIndexAtX(e.getX());
         if (currentColumnIndex < 0) {
            return;
         }
         int currentModelIndex = treeTable.getColumnModel().getColumn(currentColumnIndex).getModelIndex();
         if (currentModelIndex == 0) {
            //The user pushed the mouse button on the tree column hierarchy.
            int clickedRowIndex = treeTable.rowAtPoint(e.getPoint());
            if (clickedRowIndex < 0) {
               return;
            }
            TreePath clickedTreePath = treeTable.getPathForRow(clickedRowIndex);

            if (treeTable.getTreeTableModel().getChildCount(clickedTreePath.getLastPathComponent()) > 0) {
               Rectangle cellRect = treeTable.getCellRect(clickedRowIndex, currentColumnIndex, true);
               Point cellClickPoint = new Point(e.getX() - cellRect.x, e.getY() - cellRect.y);
               // This test is the reverse of the one in mouseClicked, so here only presses on the
               // handle toggle.
               if (treeTable.treeColumnRenderer.isPointOnHandle(cellClickPoint, treeTable, clickedRowIndex, currentColumnIndex)) {
                  if (treeTable.getTreeTableModelAdapter().isExpanded(clickedRowIndex)) {
                     treeTable.getTreeTableModelAdapter().collapsPath(clickedTreePath);
                  }
                  else {
                     treeTable.expandPath(clickedTreePath);
                  }
                  treeTable.repaint();
               }
            }
         }
      }
   }
}
