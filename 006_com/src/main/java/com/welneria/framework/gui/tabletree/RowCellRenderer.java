/*
 * Draws one tree row as a horizontal strip of labels, one per table column, so a JTree can look
 * like a table. updateLayout takes each data column's table renderer, keyed by model index, and
 * adds it as a child label. getTreeCellRendererComponent then feeds each label the matching
 * element of the node's Object[] user object and sizes it to its column's width. Nodes whose user
 * object is not an array go to the wrapped tree renderer instead.
 */
package com.welneria.framework.gui.tabletree;

import com.welneria.framework.gui.TreeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class RowCellRenderer extends TreeUtil.PanelCellRenderer {

  private JTable table;
  /**
   * Model index to that column's renderer, which doubles as the label added to this panel;
   * updateLayout rebuilds it.
   */
  private Map modelIndexToCellRenderer = new HashMap();
  private TreeCellRenderer treeRenderer;
  /**
   * Hook for subclasses to change a cell value before it is rendered; by default the array element
   * is passed through unchanged.
   */
  protected Object prepareColumn(JTree tree, Object node, int columnIndex, Object value) { return value; }
  
  public RowCellRenderer(JTable table, TreeCellRenderer treeRenderer) {
    super();
    this.table = table;
    this.treeRenderer = treeRenderer;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    updateLayout();
  }

  /**
   * Rebuilds the row labels from the table's columns, skipping the first (indent) column.
   * 
   */
  public void updateLayout() {
    removeAll();
    
    modelIndexToCellRenderer.clear();
    /* Make sure that everything is defined, ie no null renderers and set identifiers. 
     */
    TableColumnModel columnModel = table.getColumnModel();
    // Starts at 1 so the indent column at view position 0 gets no label.
    for (int i = 1; i < columnModel.getColumnCount(); i++) {
      TableColumn c = columnModel.getColumn(i);
      // The identifier is set to the model index so table.getColumn(new Integer(columnIndex)) can
      // find the column again while painting.
      c.setIdentifier(new Integer(c.getModelIndex()));
      TableCellRenderer r = c.getCellRenderer();
      if (r == null) r = new DefaultTableCellRenderer();
      modelIndexToCellRenderer.put(new Integer(c.getModelIndex()), r);
      // Each column renderer must be a JLabel, or this cast throws ClassCastException.
      JLabel comp = (JLabel)r;
      comp.setOpaque(false);
      // A 2-pixel strut goes between labels; each label is sized to its column width minus 2, so
      // label plus strut spans one column.
      if (i > 1) add(Box.createHorizontalStrut(2));
      add(comp);
    }
  }
  
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    if (value == null) return this;
    Object userObject = getValue(value, tree);
    if (!(userObject instanceof Object[])) {
      return treeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
    
    Object[] user = (Object[])userObject;
    super.getTreeCellRendererComponent(tree, userObject, selected, expanded, leaf, row, hasFocus);
    
    Iterator it = modelIndexToCellRenderer.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry)it.next();
      TableCellRenderer renderer = (TableCellRenderer)e.getValue();
      int columnIndex = ((Integer)e.getKey()).intValue();
      // The model index is used directly as the array position, so a row array needs an element
      // for every data column's model index.
      Object columnValue = prepareColumn(tree, value, columnIndex, user[columnIndex]);
      renderer.getTableCellRendererComponent(table, columnValue, false, false, row, columnIndex);
      JLabel label = (JLabel)renderer;
      label.setForeground(getDefaultRenderer().getForeground());
      label.setEnabled(tree.isEnabled());
      // Clearing the fixed size first lets getPreferredSize report the label's natural height for
      // this row's content, not the size left over from the last row.
      label.setPreferredSize(null);
      Dimension preferredSize = label.getPreferredSize();
      preferredSize.width = table.getColumn(new Integer(columnIndex)).getWidth() - 2;
      // The first data column also gets room for its icon. For a 100-wide column and a 16-pixel
      // icon the width is 98 + 16 + 2 = 116.
      if (columnIndex == 0 && label.getIcon() != null) {
        preferredSize.width += label.getIcon().getIconWidth() + 2;
      }
      label.setPreferredSize(preferredSize);
      label.setMinimumSize(preferredSize);
      label.setMaximumSize(preferredSize);
      label.setSize(preferredSize);
    }
    
    // The panel is laid out here because a renderer is painted without a live layout pass.
    invalidate();
    validate();
    
    return this;
  }

  /**
   * Sets the renderer used for nodes whose user object is not a row array.
   */
  public void setTreeCellRenderer(TreeCellRenderer newRenderer) {
    treeRenderer = newRenderer;
  }
  
  public Dimension getPreferredSize() {
    // Width is the label widths plus 2 for each strut plus 3. For labels of 98 and 198 that is 2 +
    // 296 + 3 = 301.
    int width = (modelIndexToCellRenderer.size() - 1) * 2;
    Iterator it = modelIndexToCellRenderer.values().iterator();
    while (it.hasNext()) {
      Object o = it.next();
      width += ((JLabel)o).getPreferredSize().width;
    }
    return new Dimension(width + 3, getFirstLabel().getPreferredSize().height);
  }
  
  protected JTable getTable() { return table; }
  protected Object getValue(Object value, JTree tree) {
    // Expects every node to be a DefaultMutableTreeNode.
    return ((DefaultMutableTreeNode)value).getUserObject();
  }

  /**
   * Uses the label for model index 0, so a column with that model index must exist.
   */
  protected JLabel getFirstLabel() { return (JLabel)modelIndexToCellRenderer.get(new Integer(0)); }

}
