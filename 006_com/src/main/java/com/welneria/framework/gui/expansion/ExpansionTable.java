/*
 * Extends JTable so that hovering over a cell whose rendering is clipped shows a popup with the
 * full rendering. Clipping can come from the column width or from the edge of the visible area.
 * Mouse moves store the pointer in screen coordinates. maybeInitPopup resolves that point to a row
 * and column, calculateExpansions measures how far the preferred rendering overflows, and a
 * one-shot timer whose action shows the popup is restarted. Resizes, moves and hierarchy changes
 * re-run or cancel this from the stored position, while edits, model changes and presses hide the
 * popup. Mouse events that reach the popup come back through the provider and are translated into
 * table coordinates before being re-dispatched.
 */
package com.welneria.framework.gui.expansion;

import java.awt.Component;
import java.awt.Container;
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
import java.awt.event.MouseWheelListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExpansionTable extends JTable implements ExpansionComponent {
    /**
     * 3 matches neither special case in shouldExpand, so overflow on any side qualifies.
     */
    private int expansionCondition = 3;
    /**
     * The popup widens to the renderer's preferred width but keeps the cell height unless the
     * height flag is set.
     */
    private boolean isExpandToPreferredWidth = true;
    private boolean isExpandToPreferredHeight = false;
    
    /**
     * The cell under the pointer, -1 when there is none or it is not yet known.
     */
    int currentRow, currentColumn;
    /**
     * The cell pressed while the popup showed; it is not expanded again until the pointer enters
     * another cell.
     */
    int blockedRow, blockedColumn;
    ExpansionPopup popup;
    Timer enterTimer;
    boolean isExpansionEnabled = true;

    private Dimension preferredPopupSize;
    private Insets expansion = new Insets(0, 0, 0, 0);
    /**
     * Pointer in screen coordinates, kept so that resizes and moves, such as scrolling within a
     * viewport, can find the cell now under an unmoved pointer; null once the pointer leaves or
     * the table stops showing.
     */
    Point currentMouseScreenPosition;

    public ExpansionTable() {
        super();
        init();
    }

    public ExpansionTable(TableModel dm) {
        super(dm);
        init();
    }

    public ExpansionTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    public ExpansionTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    public ExpansionTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    public ExpansionTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    @SuppressWarnings("unchecked")
    public ExpansionTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        init();
    }

    private void init() {
        ExpansionProviderImpl provider = new ExpansionProviderImpl(this);
        popup = new TableExpansionPopup(provider);
        // Zero delay by default, so the popup shows as soon as the event queue runs the timer;
        // setDelay changes the wait.
        enterTimer = new Timer(0, new PopupAction());
        enterTimer.setRepeats(false);
        reset();

        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                if (isExpansionEnabled && e.getSource() == ExpansionTable.this) {
                    // Forgetting the cell makes the next move re-evaluate, even on the cell that
                    // was current before the pointer left.
                    currentRow = currentColumn = -1;
                }
            }

            public void mouseExited(MouseEvent e) {
                if (isExpansionEnabled) {
                    enterTimer.stop();
                    // An exit whose point still lies within the visible rectangle keeps the popup
                    // and the stored position.
                    if (!getVisibleRect().contains(e.getPoint())) {
                        hidePopup();
                        currentMouseScreenPosition = null;
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
                if (isExpansionEnabled && popup.isShowing()) {
                    hidePopup();
                    // Blocking the pressed cell stops the popup from reappearing straight away
                    // under the pointer.
                    blockedRow = currentRow;
                    blockedColumn = currentColumn;
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (isExpansionEnabled) {
                    hidePopup();
                    enterTimer.stop();
                }
            }

            public void mouseMoved(MouseEvent e) {
                if (isExpansionEnabled) {
                    currentMouseScreenPosition = new Point(e.getX(), e.getY());
                    SwingUtilities.convertPointToScreen(currentMouseScreenPosition, e.getComponent());
                    maybeInitPopup();
                }
            }
        });

        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (isExpansionEnabled) {
                    Container parent = getParent();
                    if (parent != null) {
                        // Once a wheel listener is added, wheel events stop at the table, so they
                        // are passed on to the parent explicitly so that scrolling still works.
                        parent.dispatchEvent(e);
                    }
                }
            }
        });

        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if (isExpansionEnabled &&
                    ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) &&
                    !isShowing()) {
                    enterTimer.stop();
                    hidePopup();
                    currentMouseScreenPosition = null;
                }
            }
        });

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (isExpansionEnabled) {
                    // A change in layout or scroll position can put another cell under a pointer
                    // that has not moved, so the stored position is resolved again.
                    maybeInitPopup();
                }
            }

            public void componentMoved(ComponentEvent e) {
                if (isExpansionEnabled) {
                    maybeInitPopup();
                }
            }
        });
    }

    final void maybeInitPopup() {
        if (currentMouseScreenPosition == null) {
            hidePopup();
            return;
        }
        
        // Cloned because convertPointFromScreen changes the point in place, and the stored screen
        // position must stay unchanged.
        Point p = (Point) currentMouseScreenPosition.clone();
        SwingUtilities.convertPointFromScreen(p, this);

        int row = this.rowAtPoint(p);
        int column = this.columnAtPoint(p);

        // While the pointer stays in the same cell nothing changes, so a pending timer or a
        // visible popup is kept.
        if ((currentRow != row) || (currentColumn != column)) {
            hidePopup();

            currentRow = row;
            currentColumn = column;
            enterTimer.stop();

            // the cell under the last mouse press stays collapsed until the mouse leaves it
            if (row == blockedRow && column == blockedColumn) {
                return;
            }

            // Entering any other cell lifts the block.
            blockedRow = blockedColumn = -1;

            // -1 means the point lies beyond the last row or column.
            if ((row == -1) || column == -1) {
                return;
            }
            calculateExpansions();

            boolean isExpansion = shouldExpand(expansion, expansionCondition);
            if (isExpansion) {
                // The extra pixel pairs with the one-pixel shift up and left in showPopup: for
                // example, a 121 by 16 size becomes 122 by 17 and is shown at (99,39) for a cell
                // at (100,40).
                preferredPopupSize.width += 1;
                preferredPopupSize.height += 1;
                // Restarted so the delay counts from entering this cell.
                enterTimer.restart();
            }
        }
    }

    private void reset() {
        currentRow = currentColumn = -1;
        hidePopup();
    }

    public void setExpansionEnabled(boolean isExpansionEnabled) {
        this.isExpansionEnabled = isExpansionEnabled;
        // The timer may still fire later, but showPopup checks the flag first.
        if (!this.isExpansionEnabled) {
            popup.hide();
        }
    }

    public boolean isExpansionEnabled() {
        return isExpansionEnabled;
    }

    public int getExpansionCondition() {
        return expansionCondition;
    }

    public void setExpansionCondition(int expansionCondition) {
        this.expansionCondition = expansionCondition;
    }

    public void setDelay(int delay) {
        enterTimer.setDelay(delay);
    }
    
    Component getRendererComponent() {
        if ((currentRow == -1) || (currentColumn == -1)) {
            return null;
        }
        // No rendering is given for the cell being edited, because its editor occupies it.
        if (getEditingRow() == currentRow && getEditingColumn() == currentColumn) {
            return null;
        }

        Object value = getValueAt(currentRow, currentColumn);
        boolean isSelected = isCellSelected(currentRow, currentColumn);
        // Focus is drawn only when the table owns focus and this cell is the lead of both the row
        // and the column selection.
        boolean hasFocus = isFocusOwner() &&
                   (selectionModel.getLeadSelectionIndex() == currentRow) &&
                   (columnModel.getSelectionModel().getLeadSelectionIndex() == currentColumn);
        TableCellRenderer renderer = getCellRenderer(currentRow, currentColumn);

        return renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus,
            currentRow, currentColumn);
    }

    void redispatchMouseEvent(MouseEvent e) {
        if (e.getComponent() == this) {
            return;
        }
        // The translation changes e itself, before the checks below use its point.
        translateMouseEvent(e);

        // Entering the popup is ignored. An exit inside the visible area means the pointer came
        // back onto the table and is dropped. A move outside that area becomes an exit, so table
        // listeners see the pointer leave.
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_EXITED && getVisibleRect().contains(e.getPoint())) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(e.getPoint())) {
            e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(),
                                e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false);
        }

        if (e instanceof MouseWheelEvent) {
            dispatchEvent(new PropagatedMouseWheelEvent((MouseWheelEvent) e, this));
        } else {
            dispatchEvent(new PropagatedMouseEvent(e, this));
        }
    }

    private void translateMouseEvent(MouseEvent e) {
        if ((-1 == currentRow) || (-1 == currentColumn)) {
            return;
        }
        Rectangle cellRect = getCellRect(currentRow, currentColumn, true);
        // Popup coordinates become table coordinates through the cell origin less one pixel,
        // matching showPopup: point (5,3) on a cell at (100,40) maps to (104,42).
        e.translatePoint(cellRect.x - 1, cellRect.y - 1);
    }

    final void hidePopup() {
        // The null check is needed because JTable's constructors call the overridden setModel and
        // updateUI before init creates the popup.
        if (popup != null && popup.isShowing()) {
            popup.hide();
        }
    }

    private void showPopup() {
        if (isExpansionEnabled) {
            popup.setExpansionInsets(expansion.top, expansion.left,
                                     expansion.bottom, expansion.right);

            // One pixel up and to the left of the cell, in table coordinates, so the popup's frame
            // surrounds the cell's own edge.
            Point loc = getCellRect(currentRow, currentColumn, true).getLocation();
            loc.x -= 1;
            loc.y -= 1;
            
            popup.show(loc.x, loc.y, preferredPopupSize.width, preferredPopupSize.height);
        }
    }

    private void calculateExpansions() {
        Component cell = getRendererComponent();
        if (cell != null) {
            // Invalidated so that a renderer reused across cells recomputes its preferred size for
            // this value.
            cell.invalidate();
            Rectangle cellBounds = getCellRect(currentRow, currentColumn, true);
            Rectangle visibleBounds = getVisibleRect();
            Dimension pref = cell.getPreferredSize();

            int colMargin = getColumnModel().getColumnMargin();
            int rowMargin = getRowMargin();
            // For example, a preferred width of 120 with margin 1 in an 80-wide cell gives 121; a
            // renderer narrower than the cell keeps the cell width.
            int prefWidth = isExpandToPreferredWidth ? Math.max(pref.width + colMargin, cellBounds.width) : cellBounds.width;
            int prefHeight = isExpandToPreferredHeight ? Math.max(pref.height + rowMargin, cellBounds.height) : cellBounds.height;
            preferredPopupSize = new Dimension(prefWidth, prefHeight);

            // For example, with the visible area spanning x 0 to 200 and a cell at x 150, width 80
            // and popup width 121: left = max(0, 0-150) = 0, and right = (150+121) - min(200, 230)
            // = 71.
            expansion.left = Math.max(0, visibleBounds.x - cellBounds.x);
            expansion.right = Math.max(0, (cellBounds.x + preferredPopupSize.width) -
                                           Math.min(visibleBounds.x + visibleBounds.width, cellBounds.x + cellBounds.width));
            expansion.top = Math.max(0, visibleBounds.y - cellBounds.y);
            expansion.bottom = Math.max(0, (cellBounds.y + preferredPopupSize.height) -
                                            Math.min(visibleBounds.y + visibleBounds.height, cellBounds.y + cellBounds.height));
        } else {
            // With no renderer there is no overflow, so shouldExpand returns false.
            expansion.left = expansion.right = expansion.top = expansion.bottom = 0;
        }
    }

    public boolean editCellAt(int row, int column) {
        boolean changed = super.editCellAt(row, column);
        // Starting an edit hides the popup and forgets the cell, since the editor now covers it.
        if (changed) {
            reset();
        }
        return changed;
    }

    public boolean editCellAt(int row, int column, EventObject e) {
        boolean changed = super.editCellAt(row, column, e);
        if (changed) {
            reset();
        }
        return changed;
    }

    public void setModel(TableModel newData) {
        super.setModel(newData);
        // Row and column indices from the old model no longer apply.
        reset();
    }

    public void updateUI() {
        super.updateUI();
        if (popup != null) {
            popup.updateUI();
        }
    }

    // condition 1: horizontal only, 2: vertical, otherwise any direction
    private static boolean shouldExpand(Insets expansion, int expansionCondition) {
        // Condition 1 rejects any vertical overflow even when the cell also overflows sideways;
        // for example, left 5 with top 2 fails.
        if (expansionCondition == 1) {
            return ((expansion.left > 0) || (expansion.right > 0))
                    && (expansion.top == 0) && (expansion.bottom == 0);
        }
        if (expansionCondition == 2) {
            return (expansion.top > 0) || (expansion.bottom > 0);
        }        
        return (expansion.left > 0) || (expansion.right > 0)
                || (expansion.top > 0) || (expansion.bottom > 0);        
    }

    /**
     * Bridges the popup back to the table; getPreferredPopupSize reads the outer field, which is
     * only set after calculateExpansions has found a renderer.
     */
    class ExpansionProviderImpl implements ExpansionProvider {
        private ExpansionTable table;

        public ExpansionProviderImpl(ExpansionTable table) {
            this.table = table;
        }

        public Component getRendererComponent() {
            return table.getRendererComponent();
        }

        public Dimension getPreferredPopupSize() {
            return preferredPopupSize;
        }

        public void redispatchMouseEvent(MouseEvent e) {
            table.redispatchMouseEvent(e);
        }
        
        public JComponent getExpansionComponent() {
            return table;
        }
    }

    private class PopupAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            hidePopup();
            // The pointer may have left every cell between the restart and the firing.
            if ((currentRow == -1) || (currentColumn == -1)) {
                return;
            }
            showPopup();
        }
    }
}
