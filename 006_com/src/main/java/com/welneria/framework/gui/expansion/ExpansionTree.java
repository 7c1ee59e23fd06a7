package com.welneria.framework.gui.expansion;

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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Enables row expansion support for tree.
 */
public class ExpansionTree extends JTree implements ExpansionComponent {

    boolean                 isExpansionEnabled   = true;
    /**
     * Any value other than 1 or 2 falls through to the "any direction" branch of shouldExpand, so
     * the default of 3 expands on overflow in any direction.
     */
    int                     expansionCondition   = 3;
    /**
     * Kept in screen coordinates so it stays valid after the tree moves or resizes; null means the
     * pointer position is unknown.
     */
    Point                   currentMouseScreenPosition;
    /**
     * -1 means no row is under the pointer, the same value getRowForLocation returns for empty
     * space.
     */
    int                     currentRow           = -1;
    Timer                   enterTimer;
    ExpansionPopup          popup;
    // the spacing the popup content extends out from the cell
    Insets                  expansion            = new Insets(0,0,0,0);
    // the total size of popup's content
    private Dimension       preferredPopupSize;

    public ExpansionTree() {
        super();
        init();
    }

    public ExpansionTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    public ExpansionTree(TreeNode root) {
        super(root);
        init();
    }

    public ExpansionTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    public ExpansionTree(Hashtable lback) {
        super(lback);
        init();
    }

    public ExpansionTree(Object[] lback) {
        super(lback);
        init();
    }

    public ExpansionTree(Vector lback) {
        super(lback);
        init();
    }
    /**
     * Handles initialization; extracted to private method so that all constructors can
     * reference.
     */
    private void init() {
        ExpansionProviderImpl provider = new ExpansionProviderImpl(this);
        popup = new ExpansionPopup(provider);

        // The delay is 0 until setDelay is called. The timer does not repeat, so each hover shows
        // the popup at most once.
        enterTimer = new Timer(0, new PopupAction());
        enterTimer.setRepeats(false);

        // -----------  Mouse Listeners ------------ [START]
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                if (isExpansionEnabled) {
                    enterTimer.stop();

                    // An exit whose point still lies inside the visible rect keeps the popup and
                    // the row state. Only a real exit from the visible area clears them.
                    if (!getVisibleRect().contains(e.getPoint())) {
                        // mouse has exited the visible portion of the tree
                        // hide the popup and clear the current row selection
                        hidePopup();
                        currentRow = -1;
                        currentMouseScreenPosition = null;
                    }
                    
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (isExpansionEnabled) {
                    // repaint the showing popup
                    if (popup != null) {
                        if (popup.isShowing()) {
                            popup.repaint();
                        }
                    }
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                if (isExpansionEnabled) {
                Point pt = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(pt, ExpansionTree.this);
                currentMouseScreenPosition = pt;

                int index = getRowForLocation(e.getX(), e.getY());
                // The popup is also hidden on every move over empty space, even when currentRow is
                // already -1.
                if (currentRow != index || index == -1) {
                    // mouse has either moved to a difference row or over empty space
                    // hide the popup and stop the timer
                    hidePopup();
                    enterTimer.stop();
                }

                if (index == -1) {
                    // mouse is over the empty space of the tree
                    currentRow = index;
                } else if (index != -1) {
                    // mouse is still inside the area of the tree
                    // currentRow initialized to -1
                    if (index != currentRow) {
                        // only perform this if mouse changes row
                        currentRow = index;

                        // calc expansion area
                        calculateExpansions();

                        // start the popup timer if it should expand
                        if (shouldExpand(expansion, currentRow, expansionCondition)) {
                            // restart resets the countdown, so the popup appears only once the
                            // pointer has stayed on one row for the full delay.
                            enterTimer.restart();
                        }
                    }
                }
                }
            }

            /**
             * Captures location of mouse drag events that occur over the tree.
             */
            @Override
            public void mouseDragged(MouseEvent e) {
                if (isExpansionEnabled) {
                Point pt = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(pt, ExpansionTree.this);
                currentMouseScreenPosition = pt;
                }
            }
        });

        // capture hierarchy events to determine if the popup should be hidden
        addHierarchyListener(new HierarchyListener() {

            public void hierarchyChanged(HierarchyEvent e) {
                if (isExpansionEnabled) {
                    // verify that the tree or an ancestor changed and:
                    // not showing the tree
                    if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) &&
                            !isShowing()) {
                        // stop the timer and hide the popup if we're no longer showing
                        enterTimer.stop();
                        hidePopup();
                        currentMouseScreenPosition = null;
                    }
                }
            }
        });

        // capture component events to determine if the popup should be hidden
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if (isExpansionEnabled) {
                    // Moving or resizing shifts rows under a pointer that has not moved. The
                    // stored screen point is converted back to tree coordinates to find the row
                    // now under it.
                    if (currentMouseScreenPosition == null) {
                        // hide the popup if the mouse position is unknown
                        hidePopup();
                    } else {

                        Point pt = new Point(currentMouseScreenPosition);
                        SwingUtilities.convertPointFromScreen(pt, ExpansionTree.this);

                        relocatePopup(pt.x, pt.y);
                    }
                }
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                if (isExpansionEnabled) {
                    if (currentMouseScreenPosition == null) {
                        // hide the popup if the mouse position is unknown
                        hidePopup();
                    } else {

                        Point pt = new Point(currentMouseScreenPosition);
                        SwingUtilities.convertPointFromScreen(pt, ExpansionTree.this);

                        relocatePopup(pt.x, pt.y);
                    }
                }
            }
        });
    }

    /**
     * Toggles state of row expansion functionality
     * @param state boolean whether row expansion is enabled
     */
    public void setExpansionEnabled(boolean state) {
        this.isExpansionEnabled = state;

        // popup is always created by init, so it is hidden directly here without a null check.
        if (!isExpansionEnabled)
            popup.hide();
    }

    /**
     * Returns true if expansion enabled; otherwise false.
     * @return boolean whether row expansion is enabled
     */
    public boolean isExpansionEnabled() {
        return this.isExpansionEnabled;
    }
    
    /**
     * Returns expansion condition value.
     * @return int expansion condition value
     */
    public int getExpansionCondition() {
        return expansionCondition;
    }
    
    /**
     * Sets expansion condition value.
     * @param condition int expansion condition value
     */
    public void setExpansionCondition(int condition) {
        expansionCondition = condition;
    }

    /**
     * Sets the delay that elapses between hovering over a row and displaying the
     * popup with the full row data.
     * @param delay the delay in milliseconds
     */
    public void setDelay(int delay) {
        enterTimer.setDelay(delay);
    }

    /**
     * Gets the cell renderer component for the current row.
     * @return cell renderer component for the current row; possibly null
     */
    Component getRendererComponent() {
        TreePath row = getPathForRow(currentRow);

        // Returns null when currentRow matches no row (getPathForRow gives null) or when that row
        // is being edited, so no renderer is painted over the editor.
        if (row != null && !row.equals(getEditingPath())) {
            Object value = row.getLastPathComponent();
            // Values that are not TreeNodes are rendered as leaves.
            boolean isLeaf = (value instanceof TreeNode) ? ((TreeNode)value).isLeaf() : true;
            boolean isSelected = isPathSelected(row);
            boolean isExpand = isExpanded(row);
            // Focus is rendered only when the tree owns focus and the hovered row is the lead
            // selection row.
            boolean hasFocus = hasFocus() && (currentRow == getLeadSelectionRow());

            return getCellRenderer().getTreeCellRendererComponent(
                this, value, isSelected, isExpand, isLeaf, currentRow, hasFocus);
        }

        return null;
    }

    /**
     * Dispatches the given <code>MouseEvent</code> to this tree. The event's coordinate is 
     * translated to this component based on the bounds of the current row.
     * 
     * @param event MouseEvent to redispatch
     */
    void redispatchMouseEvent(MouseEvent event) {
        // early exit
        if (event.getComponent() == ExpansionTree.this) return;

        // calculate the event's coordinates in relation to the tree
        translateMouseEvent(event);

        // do not redispatch MOUSE_ENTERED events
        if (event.getID() == MouseEvent.MOUSE_ENTERED) {
            return;
        // do not redispatch MOUSE_EXITED events if the mouse is still inside the tree area
        } else if (event.getID() == MouseEvent.MOUSE_EXITED && getVisibleRect().contains(event.getPoint())) {
            return;
        }

        // Events have already been translated into tree coordinates. A move that lands outside the
        // visible rect becomes an exit so the tree stops tracking the row.
        MouseEvent redispatchedEvent = event;
        // a move outside the visible area is redispatched as MOUSE_EXITED
        if (redispatchedEvent.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(redispatchedEvent.getPoint())) {
            // The synthesized exit keeps the time, modifiers, coordinates and click count, and is
            // never a popup trigger.
            redispatchedEvent = new MouseEvent(
                redispatchedEvent.getComponent(),
                MouseEvent.MOUSE_EXITED,
                redispatchedEvent.getWhen(),
                redispatchedEvent.getModifiers(),
                redispatchedEvent.getX(),
                redispatchedEvent.getY(),
                redispatchedEvent.getClickCount(),
                false);
        }

        // redispatch the event
        if (redispatchedEvent instanceof MouseWheelEvent) {
            // Wheel events are re-wrapped as wheel events so their rotation data is kept.
            dispatchEvent(new PropagatedMouseWheelEvent((MouseWheelEvent) redispatchedEvent, ExpansionTree.this));
        } else {
            dispatchEvent(new PropagatedMouseEvent(redispatchedEvent, ExpansionTree.this));
        }
    }

    /**
     * Translate the coordinate's position to the current row.
     */
    private void translateMouseEvent(MouseEvent event) {
        // Shifts popup-relative coordinates by the row origin. For example, a row at (20,48) turns
        // a popup point (5,3) into (25,51). The caller's event is modified in place, and its
        // source is replaced even when no row is current.
        if (currentRow != -1) {
            TreePath row = getPathForRow(currentRow);
            Rectangle r = getPathBounds(row);
            Point pos = r.getLocation();
            event.translatePoint(pos.x, pos.y);
        }
        
        event.setSource(ExpansionTree.this);
    }

    /**
     * Hides the current popup.
     */
    public void hidePopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.hide();
            }
        }
    }

    /**
     * Relocate the popup after the mouse position or tree bounds change.
     * @param x the x-coordinate of the mouse
     * @param y the y-coordinate of the mouse
     */
    final void relocatePopup(int x, int y) {
        // calculate which row position the mouse is now over
        int index = getRowForLocation(x, y);
        if (index == -1) {
            // if mouse is over empty space, hide popup
            hidePopup();
            enterTimer.stop();
            currentRow = index;
        } else {
            // otherwise relocate depending on which row the mouse is over
            currentRow = index;

            // calc expansion space
            calculateExpansions();

            // determine type of re-layout management
            if (shouldExpand(expansion, currentRow, expansionCondition)) {
                // An already showing popup is hidden and shown again at the new row's bounds at
                // once, without waiting for the timer.
                if (popup.isShowing()) {
                    hidePopup();
                    showPopup();
                } else {
                    // A running timer is left alone, so repeated move or resize events do not keep
                    // pushing the popup further out.
                    if(!enterTimer.isRunning())
                        enterTimer.restart();
                }
            } else {
                if  (popup.isShowing())
                    hidePopup();
            }
        }
    }

    /**
     * Shows the popup.
     */
    private void showPopup() {
        // set popup expansion area
        popup.setExpansionInsets(expansion.top, expansion.left, expansion.bottom, expansion.right);

        // Border and minSpacing are zero, so the popup's origin is the row's origin.
        Insets border = new Insets(0,0,0,0);
        TreePath row = getPathForRow(currentRow);
        Rectangle rect = getPathBounds(row);
        Point pos = rect.getLocation();
        int x = pos.x - border.left;
        int y;
        int minSpacing = 0;
        // preferredPopupSize is set by calculateExpansions, which must already have run for
        // currentRow.
        int width = preferredPopupSize.width;
        int height;

        // A popup shorter than the row is centred on it. For example, a row of height 20 with a
        // popup of height 16 gives an offset of 2.
        if (preferredPopupSize.height < rect.height) {
            // center the popup vertically on the row
            y = minSpacing + pos.y - border.top + ((rect.height - preferredPopupSize.height)/2);
            height = preferredPopupSize.height;

        } else {
            y = pos.y - border.top;
            height = preferredPopupSize.height;
        }

        popup.show(x, y, width, height);
    }

    /**
     * Returns true if row expansion should occur; otherwise false.  Overwrite
     * to provide custom expansion calculations.
     * @param expansion Insets defining the virtual expansion
     * @param currentRow int current row of expansion
     * @param expansionCondition int expansion condition
     */
    protected boolean shouldExpand(Insets expansion, int currentRow, int expansionCondition) {
        boolean isExpand;

        // Mode 1 needs horizontal overflow with no vertical overflow. Mode 2 needs vertical
        // overflow regardless of horizontal overflow.
        if (expansionCondition == 1) {
            // horizontal expansion only
            isExpand = (expansion.left > 0 || expansion.right > 0) &&
                expansion.top == 0 && expansion.bottom == 0;
        } else if (expansionCondition == 2) {
            // vertical expansion
            isExpand = (expansion.top > 0 || expansion.bottom > 0);
        } else {
            isExpand = (expansion.left > 0 || expansion.right > 0) ||
                (expansion.top > 0 || expansion.bottom > 0);
        }

        return isExpand;
    }

    /**
     * Calculates expansion area by determining the visible area of the tree and the preferred
     * popup size.
     */
    final void calculateExpansions () {
        // Callers invoke this only after setting currentRow to a row index other than -1.
        Rectangle visibleRect = getVisibleRect();
        TreePath row = getPathForRow(currentRow);
        Rectangle rowRect = getPathBounds(row);
        Point pos = rowRect.getLocation();
        Component rendererComponent = getRendererComponent();
        if (rendererComponent == null) {
            // the row is being edited, so there is nothing to expand
            expansion.left = expansion.right = expansion.top = expansion.bottom = 0;
            return;
        }
        // Invalidating makes getPreferredSize measure the renderer for the newly configured value
        // rather than return a size left from an earlier row.
        rendererComponent.invalidate();

        Dimension prefSize = rendererComponent.getPreferredSize();
        // preferred width, but the height of the row
        this.preferredPopupSize = new Dimension(prefSize.width, rowRect.height);

        // calculate expansion area; initialized to zero
        // only interested in positive expansion areas
        expansion.left = Math.max(0, visibleRect.x - pos.x);
        // For example, visible x 0 and width 200, a row at x 40 and a preferred width of 250 give
        // right = 40 - 0 + 250 - 200 = 90, with left 0.
        expansion.right = Math.max(0, pos.x - visibleRect.x + preferredPopupSize.width - visibleRect.width);
        expansion.top = Math.max(0, visibleRect.y - pos.y);
        // The popup height equals the row height, so bottom is nonzero only when the row itself is
        // cut off at the bottom of the viewport.
        expansion.bottom = Math.max(0, pos.y - visibleRect.y + preferredPopupSize.height - visibleRect.height);
    }

    /**
     * Listener which captures the timer ticks and shows the popup.
     */
    private class PopupAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // make sure the popup is not showing at the same time
            hidePopup();
            showPopup();
        }
    }

    /**
     * Updates the tree and the popup to reflect the new Look &amp; Feel.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // JTree's constructor calls updateUI before init has run, so popup can still be null here.
        if (popup != null) {
            popup.updateUI();
        }
    }

    /**
     * Internal implementation class passed to the <code>ExpansionProvider</code> for
     * retrieving the cell renderer and redispatching mouse events.
     */
    class ExpansionProviderImpl implements ExpansionProvider {
        private ExpansionTree tree;

        /**
         * Constructor sets accessing class.
         * @param tree JTree to reference
         */
        public ExpansionProviderImpl(ExpansionTree tree) {
            this.tree = tree;
        }
        
        /**
         * Returns renderer component set to display the value of the currently 
         * effected row.
         * @return Component component at current row; may be null
         */
        public Component getRendererComponent() {
            return tree.getRendererComponent();
        }

        /**
         * Redispatches the given mouse event to the tree.
         */
        public void redispatchMouseEvent(MouseEvent e) {
            tree.redispatchMouseEvent(e);
        }

        /**
         * Returns the tree component that requires expansion.
         * @return JComponent expansion component
         */
        public JComponent getExpansionComponent() {
            return tree;
        }        
    }
}
