/*
 * Demo subclass that shows the table tree in a frame. It has five data columns (model indices 0 to
 * 4) and a sample model. The hidden root holds three nodes whose Object[] user objects fill the
 * columns. Their children have string user objects and are drawn by the plain tree renderer.
 */
package com.welneria.framework.gui.tabletree;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TableTreeTest extends TableTree {

  public TableTreeTest(TreeModel model) {
    super(model);
  }

  protected TableColumnModel createTableColumModel() {
    TableColumnModel tableModel = new DefaultTableColumnModel();
    TableColumn column;
    // Columns 0 and 1 start at 100 and 200 pixels. The others use TableColumn's default width and
    // have no upper limit on width.
    column = new TableColumn(0, 100);
    column.setHeaderValue("Test 1");
    tableModel.addColumn(column);
    
    column = new TableColumn(1, 200);
    column.setHeaderValue("Test 2");
    tableModel.addColumn(column);

    column = new TableColumn(2);
    column.setHeaderValue("Test 3");
    column.setMaxWidth(Integer.MAX_VALUE);
    // Uses JTable's default renderer for Number, loaded once and cached in numberClass.
    column.setCellRenderer(new JTable().getDefaultRenderer(numberClass == null ? (numberClass = loadClass("java.lang.Number")) : numberClass));
    tableModel.addColumn(column);
    
    column = new TableColumn(3);
    column.setHeaderValue("Test 3");
    column.setMaxWidth(Integer.MAX_VALUE);
    tableModel.addColumn(column);

    column = new TableColumn(4);
    column.setHeaderValue("Test 3");
    column.setMaxWidth(Integer.MAX_VALUE);
    tableModel.addColumn(column);

    return tableModel;
  }
  
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    // Closing the window disposes the frame.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    Container container = frame.getContentPane();
    container.setLayout(new BorderLayout());
    TableTreeTest table = new TableTreeTest(getDefaultTreeModel());
    // Wrapping the tree in a scroll pane triggers the hierarchy listener that installs the column
    // header.
    container.add(new JScrollPane(table), BorderLayout.CENTER);
    frame.setSize(600, 400);
    frame.setVisible(true);
  }

  /**
   * Creates a tree model for testing.
   */
  protected static TreeModel getDefaultTreeModel() {
    DefaultMutableTreeNode colors = new DefaultMutableTreeNode("JTree");
    
    // Each row array has five elements, one per model index 0 to 4, as RowCellRenderer reads them
    // by index.
    DefaultMutableTreeNode blue = new DefaultMutableTreeNode(new Object[] {"colors", "test", new Integer(973), "khj", "kjh"});
    
    colors.add(blue);
    // String user objects are not arrays, so these leaves fall back to the ordinary tree renderer.
    blue.add(new DefaultMutableTreeNode("blue blue blue blue blue blue blue blue "));
    blue.add(new DefaultMutableTreeNode("violet"));
    blue.add(new DefaultMutableTreeNode("red red red red red red red red red red red red red red"));
    blue.add(new DefaultMutableTreeNode("yellow"));
    
    DefaultMutableTreeNode sports = new DefaultMutableTreeNode(new Object[] {"sports", "iuzzz", new Integer(123123), "kjkkkk", "qweqwe"});
    colors.add(sports);
    sports.add(new DefaultMutableTreeNode("basketball"));
    sports.add(new DefaultMutableTreeNode("soccer"));
    sports.add(new DefaultMutableTreeNode("football"));
    sports.add(new DefaultMutableTreeNode("hockey"));
    
    DefaultMutableTreeNode food = new DefaultMutableTreeNode(new Object[] {"food", "lwl\u00f6\u00f6\u00f6", new Integer(33), "9872 kjh", "kjhhhh"});
    colors.add(food);
    food.add(new DefaultMutableTreeNode("hot dogs"));
    food.add(new DefaultMutableTreeNode("pizza"));
    food.add(new DefaultMutableTreeNode("ravioli"));
    food.add(new DefaultMutableTreeNode("bananas"));
    
    return new DefaultTreeModel(colors);
  }
  
  /**
   * Lazily filled cache for the Number class used by the third column's renderer.
   */
  static Class numberClass;
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // A missing class is rethrown as NoClassDefFoundError with the same message.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
