/*
 * Panel that shows a check box at the left and a DefaultTreeCellRenderer label at the right,
 * serving as a tree's cell renderer and as its cell editor. For each row it copies text, icons,
 * boldness and check state from the CheckNode; as editor it remembers the node being edited, and a
 * click on its check box sets that node's state. Key presses on the editor stop editing and are
 * passed on to the tree.
 */
package com.welneria.framework.gui.checktree;

import com.welneria.framework.gui.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

//
// Provides methods that act like a cell renderer and cell edit component at
// the same time, for drawing checkboxes in JTrees
//
public class CheckTreeComponent extends JPanel implements TreeCellRenderer, TreeCellEditor, ActionListener {
  /**
   * For the instance used as editor, JTree's UI registers its own listener here, so notifying
   * these listeners is what ends or cancels an edit in the tree.
   */
  private List listeners = new ArrayList();

  private CheckTree checkTree;
  private JCheckBox chkSelected;
  private DefaultTreeCellRenderer defaultCellRenderer;

  /**
   * Set by getTreeCellEditorComponent; actionPerformed relies on it, so the check box must not
   * fire before an editor component was requested.
   */
  private CheckNode editedCheckNode;
  private Font plainFont;
  private Font boldFont;
  private boolean showCheckBoxes = true;

  public CheckTreeComponent(CheckTree checkTree) {
    this.checkTree = checkTree;
    // The order matters: setupEventHandler and setupComponent use the check box and label created
    // by setupControls.
    setupControls();
    setupEventHandler();
    setupComponent();
  }

  public void setShowCheckBoxes(boolean showCheckBoxes) {
    this.showCheckBoxes = showCheckBoxes;
  }

  public void actionPerformed(ActionEvent e) {
    // Take note of changes in the checkbox's selected state
    if (e.getSource() == chkSelected) {
      // The new state comes from the check box itself, and the tree's recursion setting decides
      // whether children follow.
      editedCheckNode.setSelected(chkSelected.isSelected(), checkTree.isSelectionRecursive());
    }
  }

  public void addCellEditorListener(CellEditorListener l) {
    listeners.add(l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listeners.remove(l);
  }

  public void cancelCellEditing() {
    ChangeEvent changeEvent = new ChangeEvent(this);
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      CellEditorListener l = (CellEditorListener) iterator.next();
      l.editingCanceled(changeEvent);
    }
  }

  public boolean stopCellEditing() {
    ChangeEvent changeEvent = new ChangeEvent(this);
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      CellEditorListener l = (CellEditorListener) iterator.next();
      l.editingStopped(changeEvent);
    }
    // Always accepting means stopEditing on the tree never leaves the editor open.
    return true;
  }

  public CheckNode getEditedCheckNode() {
    return editedCheckNode;
  }

  public Object getCellEditorValue() {
    // Returns the node's own user object, its Checkable, so when the tree writes this value back
    // to a DefaultTreeModel the node keeps the same Checkable.
    return editedCheckNode == null ? null : editedCheckNode.getUserObject();
  }

  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
    if (value instanceof CheckNode) {
      editedCheckNode = (CheckNode) value;
    }

    // Determine whether this node is the one being edited
    TreePath selectionPath = tree.getSelectionPath();
    boolean selected2 = selectionPath != null && selectionPath.getLastPathComponent() == value;

    getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, selected2);

    chkSelected.requestFocus();
    return this;
  }

  public boolean isCellEditable(EventObject event) {
    // Any event, including a single mouse press, may start editing, which is how a click reaches
    // the check box.
    return true;
  }

  public boolean shouldSelectCell(EventObject event) {
    return false;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Object text;
    Icon leafIcon, openIcon, closedIcon;

    if (value instanceof CheckNode) {
      CheckNode checkNode = (CheckNode) value;
      text = checkNode.getText();
      openIcon = getEnabledOrDisabledIcon(checkNode.getOpenIcon());
      closedIcon = getEnabledOrDisabledIcon(checkNode.getClosedIcon());
      leafIcon = getEnabledOrDisabledIcon(checkNode.getLeafIcon());
      defaultCellRenderer.setFont(checkNode.isBold() ? boldFont : plainFont);
      chkSelected.setSelected(checkNode.isSelected());
      chkSelected.setVisible(showCheckBoxes);
    }
    else {
      text = value;
      // Other values, such as a plain root node, go through the default renderer with no icons and
      // no check box.
      openIcon = closedIcon = leafIcon = null;
      chkSelected.setVisible(false);
    }

    if (value instanceof Checkable) {
      // Disabled when the tree is disabled or the item refuses changes, so such rows cannot be
      // toggled by a click.
      chkSelected.setEnabled(checkTree.isEnabled() && ((Checkable) value).isChangeable());
    }

    // Set the elements of the default cell renderer according to the node
    defaultCellRenderer.setOpenIcon(openIcon);
    defaultCellRenderer.setClosedIcon(closedIcon);
    defaultCellRenderer.setLeafIcon(leafIcon);
    defaultCellRenderer.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, selected);

    // Re-lays out the panel for the new text and icons, since the same instance is reused for
    // every row.
    invalidate();
    validate();

    return this;
  }

  private Icon getEnabledOrDisabledIcon(Icon icon) {
    // While the tree is disabled, icons are replaced by ImageUtil's gray versions; null icons stay
    // null.
    return (icon != null && !checkTree.isEnabled()) ? ImageUtil.getGrayIcon(icon, this) : icon;
  }

  public boolean isPointInLabel(Point p) {
    // p must be relative to the row's origin, as CheckTree translates it; anything right of the
    // check box's width counts as label.
    return p.x > chkSelected.getWidth();
  }

  private void setupControls() {
    defaultCellRenderer = new DefaultTreeCellRenderer();

    chkSelected = new JCheckBox();
    chkSelected.setOpaque(false);
    chkSelected.setFocusable(false);
    setFocusable(false);

    // Both fonts derive from the check box font; isBold picks between them for the label.
    plainFont = chkSelected.getFont().deriveFont(Font.PLAIN);
    boldFont = chkSelected.getFont().deriveFont(Font.BOLD);
  }

  private void setupEventHandler() {
    chkSelected.addActionListener(this);
    CheckTreeKeyHandler keyHandler = new CheckTreeKeyHandler(this);

    chkSelected.addKeyListener(keyHandler);
    defaultCellRenderer.addKeyListener(keyHandler);
    addKeyListener(keyHandler);
  }

  private void setupComponent() {
    setLayout(new BorderLayout());
    setOpaque(false);

    add(chkSelected, BorderLayout.WEST);
    add(defaultCellRenderer, BorderLayout.EAST);
  }

  private static class CheckTreeKeyHandler extends KeyAdapter {
    private final CheckTreeComponent component;

    private CheckTreeKeyHandler(CheckTreeComponent component) {
      this.component = component;
    }

    //
    // Stop editing and redirect key events to the check tree
    //
    public void keyPressed(KeyEvent e) {
      // Editing stops first, so the tree, not the editor, handles the forwarded key.
      component.checkTree.stopEditing();

      // redirect the event
      component.checkTree.dispatchEvent(e);
    }
  }
}
