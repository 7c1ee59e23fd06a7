/*
 * Shows a tree row's full rendered contents in an ExpansionPopup when the row reaches past the
 * tree's visible rectangle. Mouse motion tracks the row under the pointer. On entering a row,
 * updateInsets measures how far the renderer's preferred width and the row height go past the
 * visible rect, and exceedsBounds checks that against the expansion condition. If they qualify,
 * the one-shot timer is restarted and ExpandAction shows the popup. currentRow, popupInsets and
 * popupSize are shared by updateInsets, exceedsBounds and showPopup, so updateInsets must run
 * before showPopup. Mouse events from the popup come back through TreeExpansionSource and are
 * replayed on the tree in tree coordinates.
 */
package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the full contents of JTree rows that exceed the tree's visible bounds in a popup.
 *
 */
public class TreeExpansionHandler implements Expandable {
  private JTree tree;
  private boolean expansionEnabled = true;
  private int expansionCondition = CONDITION_BOUNDS_EXCEEDED;
  /**
   * Screen position of the last move or drag, kept so resize and move handlers can find the row
   * under the pointer. It is null when unknown.
   */
  private Point lastScreenPoint;
  /**
   * -1 means the pointer is on no row.
   */
  private int currentRow = -1;
  private Timer expandTimer;
  private ExpansionPopup popup;
  private Dimension popupSize;
  /**
   * Per side, the number of pixels the current row's cell reaches past the visible rect. Written
   * by updateInsets and read by exceedsBounds and showPopup.
   */
  private Insets popupInsets = new Insets(0, 0, 0, 0);
  private PropertyChangeListener lafListener;

  public TreeExpansionHandler(JTree tree) {
    this.tree = tree;
    installListeners();
  }

  private void installListeners() {
    // create the expansion source object
    TreeExpansionSource source = new TreeExpansionSource();
    // create the popup component
    popup = new ExpansionPopup(source);
    // create and install the timer
    expandTimer = new Timer(0, new ExpandAction());
    // The delay starts at 0 until setDelay is called. Without repeats, each restart fires
    // ExpandAction once.
    expandTimer.setRepeats(false);
    // install mouse listener on parent component
    tree.addMouseListener(new MouseAdapter() {
      public void mouseExited(MouseEvent e) {
        if (expansionEnabled) {
          expandTimer.stop();
          // Exits whose point is still inside the visible rect, for example onto the popup over
          // the row, keep the current row. Only leaving the visible area resets it.
          if (!tree.getVisibleRect().contains(e.getPoint())) {
            reset();
          }
        }
      }

      public void mousePressed(MouseEvent e) {
        if (expansionEnabled && popup != null && popup.isShowing()) {
          popup.repaint();
        }
      }
    });

    tree.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        if (expansionEnabled) {
          // remember the mouse location in screen coordinates
          Point p = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(p, tree);
          lastScreenPoint = p;

          // get the new row
          int x = e.getX();
          int y = e.getY();
          int newRow = tree.getRowForLocation(x, y);
          // Example: moving from row 3 to row 4 hides the popup because the row differs, then arms
          // the timer if row 4's cell overflows. Moving within row 3 changes nothing. Moving onto
          // empty space (row -1) hides the popup, and the else branch sets currentRow to -1.
          if (hasLeftRow(newRow, x, y)) {
            hideExpansionPopup();
            expandTimer.stop();
          }
          if (isRowChanged(newRow, x, y)) {
            setCurrentRow(newRow, x, y);
            updateInsets();
            if (exceedsBounds(popupInsets, currentRow, expansionCondition)) {
              expandTimer.restart();
            }
          } else {
            setCurrentRow(newRow, x, y);
          }
        }
      }

      public void mouseDragged(MouseEvent e) {
        if (expansionEnabled) {
          // remember the mouse location in screen coordinates
          Point p = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(p, tree);
          lastScreenPoint = p;
        }
      }
    });
    tree.addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
          // Removing before adding keeps a single registration while the tree is displayable, and
          // none after it stops being displayable.
          UIManager.removePropertyChangeListener(lafListener);
          if (tree.isDisplayable())
            UIManager.addPropertyChangeListener(lafListener);
        }
        // Reacts when the showing state of the tree or of one of its ancestors changes.
        if (expansionEnabled &&
            (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (!tree.isShowing()) {
            // remove the popup
            expandTimer.stop();
            hideExpansionPopup();
            lastScreenPoint = null;
          }
        }
      }
    });
    tree.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if (expansionEnabled) {
          // Without a known pointer position the row cannot be found again, so the popup is simply
          // hidden.
          if (lastScreenPoint == null) {
            hideExpansionPopup();
            return; // no known mouse location
          }
          Point p = new Point(lastScreenPoint);
          SwingUtilities.convertPointFromScreen(p, tree);
          updateForPoint(p.x, p.y);
        }
      }

      public void componentMoved(ComponentEvent e) {
        if (expansionEnabled) {
          if (lastScreenPoint == null) {
            hideExpansionPopup();
            return; // no known mouse location
          }
          Point p = new Point(lastScreenPoint);
          SwingUtilities.convertPointFromScreen(p, tree);
          updateForPoint(p.x, p.y);
        }
      }
    });
    lafListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Lets the popup's panels pick up a new look and feel.
        if (evt.getPropertyName().equals("lookAndFeel") && popup != null)
          popup.updateUI();
      }
    };
    UIManager.addPropertyChangeListener(lafListener);
  }

  protected JTree getTree() {
    return tree;
  }

  /**
   * Overridable tests. This implementation ignores the coordinates and compares rows only.
   */
  protected boolean isRowChanged(int newRow, int x, int y) {
    return (newRow != -1) && (newRow != currentRow);
  }

  protected boolean hasLeftRow(int newRow, int x, int y) {
    return (currentRow != newRow) || (newRow == -1);
  }

  protected void setCurrentRow(int newRow, int x, int y) {
    currentRow = newRow;
  }

  protected void reset() {
    hideExpansionPopup();
    currentRow = -1;
    lastScreenPoint = null;
  }

  /**
   * The popup is created in installListeners, so it is never null here.
   */
  public void setExpansionEnabled(boolean bEnable) {
    expansionEnabled = bEnable;
    if (!expansionEnabled)
      popup.hide();
  }

  public boolean isExpansionEnabled() {
    return expansionEnabled;
  }

  public int getExpansionCondition() {
    return expansionCondition;
  }

  public void setExpansionCondition(int condition) {
    expansionCondition = condition;
  }

  /**
   * The new delay applies from the next restart of the timer.
   */
  public void setDelay(int delay) {
    expandTimer.setDelay(delay);
  }

  public void hideExpansionPopup() {
    if (popup != null && popup.isShowing()) {
      popup.hide();
    }
  }

  /**
   * Returns null when currentRow has no path (including -1) or when that row is being edited.
   * updateInsets then reports no overflow, and the popup paints nothing. Nodes that are not
   * TreeNode count as leaves, and hasFocus holds only for the lead row while the tree has focus.
   */
  protected Component getRendererComponent() {
    TreePath path = tree.getPathForRow(currentRow);
    if (path == null || path.equals(tree.getEditingPath()))
      return null;
    Object node = path.getLastPathComponent();
    boolean isLeaf = (node instanceof TreeNode) ? ((TreeNode) node).isLeaf() : true;
    boolean isSelected = tree.isPathSelected(path);
    boolean isExpanded = tree.isExpanded(path);
    boolean hasFocus = tree.hasFocus() && currentRow == tree.getLeadSelectionRow();
    return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, currentRow, hasFocus);
  }

  protected boolean isCurrentRowSelected() {
    TreePath path = tree.getPathForRow(currentRow);
    if (path == null)
      return false;

    return tree.isPathSelected(path);
  }

  class TreeExpansionSource implements ExpansionSource {
    public TreeExpansionSource() {
    }

    public Component getComponent() {
      return getRendererComponent();
    }

    public void dispatchMouseEvent(MouseEvent e) {
      TreeExpansionHandler.this.dispatchMouseEvent(e);
    }

    public JComponent getOwner() {
      return tree;
    }

    public JComponent getExtraComponent() {
      return TreeExpansionHandler.this.getExtraComponent();
    }
  }

  /**
   * Forwards a mouse event from the popup to the tree, translated into tree coordinates.
   */
  void dispatchMouseEvent(MouseEvent e) {
    // Events whose component is already the tree are not replayed again.
    if (e.getComponent() == tree)
      return;

    // Popup coordinates are shifted by the row bounds' origin. For example, (5, 3) over a row at
    // (40, 60) becomes (45, 63).
    translateEvent(e);
    // ignore mouse entered events
    if (e.getID() == MouseEvent.MOUSE_ENTERED)
      return;

    // An exit that lands inside the visible rect is dropped because the pointer is still over the
    // tree. A move outside the visible rect is turned into MOUSE_EXITED so the tree sees the
    // pointer leave.
    if (e.getID() == MouseEvent.MOUSE_EXITED && tree.getVisibleRect().contains(e.getPoint())) {
      return;
    }

    if (e.getID() == MouseEvent.MOUSE_MOVED && !tree.getVisibleRect().contains(e.getPoint())) {
      e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(),
          e.getX(), e.getY(), e.getClickCount(), false);
    }
    // Wheel events are wrapped in their own type so the wheel details go along with them.
    if (e instanceof MouseWheelEvent) {
      tree.dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent) e, tree));
    } else {
      tree.dispatchEvent(new ForwardedMouseEvent(e, tree));
    }
  }

  private void translateEvent(MouseEvent e) {
    if (currentRow != -1) {
      Rectangle bounds = getRowBounds();
      e.translatePoint(bounds.x, bounds.y);
    }
    e.setSource(tree);
  }

  /**
   * Re-evaluates the row under a tree point after the tree is resized or moved. An overflowing row
   * gets its popup rebuilt at the new place, or the timer is started. A row that no longer
   * overflows loses its popup.
   */
  private void updateForPoint(int x, int y) {
    int newRow = tree.getRowForLocation(x, y);
    if (newRow == -1) {
      hideExpansionPopup();
      expandTimer.stop();
      setCurrentRow(newRow, x, y);
    } else {
      setCurrentRow(newRow, x, y);
      updateInsets();
      if (exceedsBounds(popupInsets, currentRow, expansionCondition)) {
        if (popup.isShowing()) {
          hideExpansionPopup();
          // Hiding then showing rebuilds the popup at the new bounds and size without waiting for
          // the delay.
          showPopup(); // show again immediately, bypassing the timer
        } else if (!expandTimer.isRunning())
          expandTimer.restart();
      } else if (popup.isShowing()) {
        hideExpansionPopup();
      }
    }
  }

  /**
   * The popup is centered vertically when it is shorter than the row. With a row height of 20 and
   * a popup height of 16, y is bounds.y + 2. The local insets are all 0, so x is the row's x.
   */
  private void showPopup() {
    popup.setMargins(popupInsets.top, popupInsets.left, popupInsets.bottom, popupInsets.right);
    Insets insets = new Insets(0, 0, 0, 0);
    Rectangle bounds = getRowBounds();
    int x = bounds.x - insets.left;
    int y;
    if (popupSize.height < bounds.height)
      y = (bounds.height - popupSize.height) / 2 + bounds.y - insets.top;
    else
      y = bounds.y - insets.top;
    popup.show(x, y, popupSize.width, popupSize.height);
  }

  /**
   * The horizontal condition needs left or right overflow and no vertical overflow. For example,
   * insets (top 0, left 0, bottom 0, right 30) pass the horizontal condition and
   * CONDITION_BOUNDS_EXCEEDED but fail the vertical condition. Any value other than 1 or 2 is
   * treated as either direction.
   */
  protected boolean exceedsBounds(Insets insets, int currentRow, int expansionCondition) {
    // horizontal condition
    if (expansionCondition == CONDITION_HORIZONTAL_BOUNDS_EXCEEDED)
      return ((insets.left > 0 || insets.right > 0) && insets.top == 0 && insets.bottom == 0);
    else if (expansionCondition == CONDITION_VERTICAL_BOUNDS_EXCEEDED)
      return (insets.top > 0 || insets.bottom > 0);
    else
      // i.e. horizontal and vertical conditions
      return (insets.left > 0 || insets.right > 0 || insets.top > 0 || insets.bottom > 0);
  }

  /**
   * Example: a visible rect at x 0 with width 200, and a cell at x 50 whose renderer prefers a
   * width of 180. That gives left = max(0, 0 - 50) = 0 and right = max(0, 50 + 180 - 200) = 30.
   * The popup height is the row height. When no renderer component is available, every inset is 0
   * and popupSize keeps its previous value.
   */
  private void updateInsets() {
    Rectangle currentBounds = getVisibleRect();
    Rectangle cellBounds = getRowBounds();
    Component editor = getRendererComponent();
    if (editor == null) {
      popupInsets.top = popupInsets.left = popupInsets.bottom = popupInsets.right = 0;
      return;
    }
    editor.invalidate();
    popupSize = new Dimension(editor.getPreferredSize().width, cellBounds.height);

    popupInsets.left = Math.max(0, currentBounds.x - cellBounds.x);
    popupInsets.right =
        Math.max(0,
            (cellBounds.x - currentBounds.x) + popupSize.width - currentBounds.width);

    popupInsets.top = Math.max(0, currentBounds.y - cellBounds.y);
    popupInsets.bottom =
        Math.max(0,
            (cellBounds.y - currentBounds.y) + popupSize.height - currentBounds.height);
  }

  protected Rectangle getVisibleRect() {
    return tree.getVisibleRect();
  }

  protected Rectangle getRowBounds() {
    return tree.getPathBounds(tree.getPathForRow(currentRow));
  }

  /**
   * Returns null, so the panel paints no extra component behind the cell.
   */
  protected JComponent getExtraComponent() {
    return null;
  }

  /**
   * The popup is hidden first, so show always starts from a hidden popup for the current row.
   */
  private class ExpandAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      hideExpansionPopup();
      showPopup();
    }
  }
}
