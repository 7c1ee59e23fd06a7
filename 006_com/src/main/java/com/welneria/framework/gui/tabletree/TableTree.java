/*
 * Shows a tree whose rows line up under a table header. A hidden JTable holds the column model,
 * with a fixed-width indent column inserted in front. The header is placed in the enclosing scroll
 * pane. The table's columns drive RowCellRenderer, which paints each row in column-sized slices.
 * Column adds and removals, and width changes, lead to a table relayout, a rebuilt renderer layout
 * and a refresh of the rows. The constructor builds the model first, then the components, then the
 * listeners, because each step uses fields set by the one before.
 */
package com.welneria.framework.gui.tabletree;

import com.welneria.framework.gui.expansion.ExpansionTree;
import com.welneria.framework.util.PlatformHandler;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public abstract class TableTree extends ExpansionTree {
  
  private boolean shown = false;
  private TableColumnModel columnModel;
  private JTable table;
  private RowCellRenderer rowCellRenderer;
  
  public TableTree(TreeModel model) {
    super(model);
    if (PlatformHandler.isMacOS()) {
      setExpansionEnabled(false);
    } else {
      setExpansionCondition(1);
    }
    setupModel();
    setupComponent();
    setupEventHandlers();
  }

  /**
   * Called once from setupModel.
   * Add the columns you need; the indent column is inserted in front automatically.
   */
  protected abstract TableColumnModel createTableColumModel();
  protected TreeCellRenderer createTreeCellRenderer() {
    return new DefaultTreeCellRenderer();
  }
  protected RowCellRenderer createRowCellRenderer(JTable table, TreeCellRenderer realRenderer) {
    return new RowCellRenderer(table, realRenderer);
  }
  
  protected void setupModel() {
    columnModel = createTableColumModel();
    // Model index -1 and a fixed width keep this column out of the data and stop it from being
    // resized.
    TableColumn indentColumn = new TableColumn(-1);
    Integer i = (Integer)UIManager.get("Tree.leftChildIndent");
    // Indent width is the left indent (default 7) plus the right indent (default 13) plus the leaf
    // icon width plus 3. With the defaults and a 16-pixel icon that gives 39.
    int width = 7;
    if (i != null) width = i.intValue();
    i = (Integer)UIManager.get("Tree.rightChildIndent");
    width += i == null ? 13 : i.intValue();
    Icon leaf = UIManager.getIcon("Tree.leafIcon");
    width += leaf == null ? 0 : leaf.getIconWidth();
    width += 3;
    indentColumn.setWidth(width);
    indentColumn.setMaxWidth(width);
    indentColumn.setMinWidth(width);
    indentColumn.setResizable(false);
    indentColumn.setIdentifier(indentColumn);
    this.columnModel.addColumn(indentColumn);
    // The indent column is moved to position 0, where RowCellRenderer's loop starts past it.
    this.columnModel.moveColumn(this.columnModel.getColumnIndex(indentColumn), 0);
  }
  
  protected void setupComponent() {
    table = new JTable() {
      // Wrapping the table's own handling in the flag makes the margin listener ignore events
      // fired in the middle of a change. Clearing the flag relayouts once.
      public void columnAdded(TableColumnModelEvent e) {
        setInColumnChange(true);
        super.columnAdded(e);
        setInColumnChange(false);
      }
      public void columnRemoved(TableColumnModelEvent e) {
        setInColumnChange(true);
        super.columnRemoved(e);
        setInColumnChange(false);
      }
    };
    // Hidden parent for the table so it can be laid out without being shown
    JComponent root = new JComponent() {
      // Reports the tree as its parent, and as a validate root stops revalidation here, so the
      // table can lay out without being on screen.
      public Container getParent() { return TableTree.this; }
      public boolean isValidateRoot() { return true; }
    };
    root.addNotify();
    root.add(table);
    table.setColumnModel(columnModel);
    // Column widths stay as set; getPreferredSize switches auto-resize on only briefly.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getTableHeader().setReorderingAllowed(false);
     
    setShowsRootHandles(true);
    setRootVisible(false);
    
    rowCellRenderer = createRowCellRenderer(table, createTreeCellRenderer());
    setCellRenderer(rowCellRenderer);
    updateRows();
  }
  
  protected void setupEventHandlers() {
    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
          if (e.getChangedParent() instanceof JViewport) {
            // Adding the tree to a viewport installs the table header as the scroll pane's column
            // header.
            installToViewport((JViewport)e.getChangedParent());
          }
        }
      }
    });
    
    columnModel.addColumnModelListener(new TableColumnModelListener() {
      public void columnAdded(TableColumnModelEvent e) {}

      public void columnRemoved(TableColumnModelEvent e) {}

      public void columnMoved(TableColumnModelEvent e) {}

      public void columnMarginChanged(ChangeEvent e) {
        // Width changes resize the table to the total column width and refresh the rows, unless a
        // column add or remove is in progress.
        if (!inColumnChange) {
          table.setSize(table.getColumnModel().getTotalColumnWidth(), getHeight());
          revalidate();
          updateRows();
        }
      }

      public void columnSelectionChanged(ListSelectionEvent e) {}
    });
    
  }

  /**
   *  On first use fits the columns to the parent's width; keeps the header as wide as the tree.
   */
  public Dimension getPreferredSize() {
    // Runs once, when the parent first has a width, and expects a parent to be set. A 600-wide
    // parent with a 17-pixel scroll bar gives columns 583 pixels to fill.
    if (!shown && getParent().getWidth() > 0) { 
      shown = true;
      int scrollBarWidth = new JScrollBar(Adjustable.VERTICAL).getPreferredSize().width;
      int realWidth = getParent().getWidth() - scrollBarWidth;
      table.setSize(realWidth, getParent().getHeight());
      JTableHeader header = table.getTableHeader();
      Dimension size = header.getPreferredSize();
      size.width = realWidth;
      header.setPreferredSize(size);
      header.setSize(size);
      // Spreads the columns over the available width once, then returns to fixed widths.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      table.doLayout();
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    Dimension size = super.getPreferredSize();

    // Never narrower than the columns, so the scroll pane can scroll horizontally to reach them.
    size.width = Math.max(size.width, table.getColumnModel().getTotalColumnWidth());
    /** Keep the header as wide as the tree.
     */
    JTableHeader header = table.getTableHeader();
    header.setPreferredSize(new Dimension(size.width, header.getPreferredSize().height));
    return size;
  }
  
  public JTable getTable() { return table; }
  public RowCellRenderer getRowCellRenderer() { return rowCellRenderer; }
  
  private void updateRows() {
    // In large-model mode only a repaint is done. Otherwise the root's direct children are
    // reported as changed so the tree measures their rows again.
    if (isLargeModel()) {
      repaint();
    } else {
      // Requires a DefaultTreeModel.
      DefaultTreeModel model = (DefaultTreeModel)getModel();
      TreeNode root = (TreeNode)model.getRoot();
      int[] childIndices = new int[root.getChildCount()];
      for (int i = 0; i < childIndices.length; i++) childIndices[i] = i;
      model.nodesChanged(root, childIndices);
    }
  }
  
  private void installToViewport(JViewport viewport) {
    // Expects the viewport to sit directly in a JScrollPane.
    JScrollPane scrollPane = (JScrollPane)viewport.getParent();
    scrollPane.setColumnHeaderView(table.getTableHeader());
  }
  
  private boolean inColumnChange;
  /**
   * The layout and rebuild run while the flag is still true, so margin events fired by
   * table.doLayout are ignored by the listener.
   */
  final void setInColumnChange(boolean flag) {
    if (!flag) {
      table.doLayout();
      rowCellRenderer.updateLayout();
      updateRows();
    }
    inColumnChange = flag;
  }

}
