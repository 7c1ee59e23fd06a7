package com.welneria.framework.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

/**
 * Basic selector support for add/remove/promote/demote operations on a list.
 * Operation buttons are created and bound to automatically fire actions
 * against abstract methods.
 *
 *
 */
public abstract class AbstractSelector extends JPanel
        implements ActionListener {
    /**
     * The accelerator keystroke for adding a new item
     */
    private static final KeyStroke KESTROKE_ADD = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
    /**
     * The accelerator keystroke for removing an item
     */
    private static final KeyStroke KEYSTROKE_REMOVE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    /**
     * The accelerator keystroke for list object promotion
     */
    private static final KeyStroke KEYSTROKE_UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK);
    /**
     * The accelerator keystroke for list object demotion
     */
    private static final KeyStroke KEYSTROKE_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK);

    /**
     * The parent component
     */
    protected Component parent;

    /**
     * List of elements, set by {@link #setElements(List)} and refilled by {@link #getElements()}
     */
    protected List elements;

    // Display
    /**
     * ScrollPane wrapper for the display component
     */
    protected JScrollPane scpLstElements;

    // Operation Buttons
    /**
     * Add an item to the list
     */
    protected JButton btnAdd;

    /**
     * Remove the selected item from the list
     */
    protected JButton btnRemove;

    /**
     * Popup menu item for removing a line item
     */
    protected JMenuItem mitRemove;

    /**
     * Move the selected item up in the list
     */
    protected JButton btnUp;

    /**
     * Popup menu item for moving a line item up in the list
     */
    protected JMenuItem mitUp;

    /**
     * Move the selected item down in the list
     */
    protected JButton btnDown;

    /**
     * Popup menu item for moving a line item down in the list
     */
    protected JMenuItem mitDown;

    /**
     * Popup menu support for working with the list elements
     */
    protected JPopupMenu popupMenu;

    /**
     * Order matters: the later steps use the buttons and scroll pane built by setupControls, and
     * the enabled state can only be checked once all of them exist. The abstract methods called
     * here run before subclass field initializers.
     */
    public AbstractSelector(Component parent) {
        this.parent = parent;

        setupControls();
        setupAccelerators();
        setupComponent();
        setupEventHandlers();
        checkEnabledStatus();
    }

    /**
     * Set the list of objects to render from the specified list.
     *
     * @param elements The list of objects to render
     * @see #getElements()
     */
    public void setElements(List elements) {
        this.elements = elements;
        initElements();
        checkEnabledStatus();
    }

    /**
     * Get the list of objects from the selector as viewed since the last call to
     * {@link #setElements(java.util.List)}.
     *
     * @return List of objects which were rendered
     * @see #setElements(List)
     */
    public List getElements() {
        // Refills the same list instance passed to setElements, so the caller's list is changed in
        // place. setElements must have been called first.
        elements.clear();
        fillElements();
        return elements;
    }

    public void setModificationButtonsVisible(boolean visible) {
        btnAdd.setVisible(visible);
        btnRemove.setVisible(visible);
        btnUp.setVisible(visible);
        btnDown.setVisible(visible);
    }

    // ActionListener - Respond to button presses
    public void actionPerformed(ActionEvent ae) {
        Object itemSelected = ae.getSource();
        // Hidden buttons are ignored, so their accelerators and menu items do nothing. The menu
        // items follow the visibility of the matching buttons. The enabled state is rechecked
        // after every action because the selection or the size may have changed.
        if (itemSelected == btnAdd && btnAdd.isVisible())             { doAdd(); }
        else if ((itemSelected == btnRemove || itemSelected == mitRemove) && btnRemove.isVisible()){ doRemove(); }
        else if ((itemSelected == btnUp || itemSelected == mitUp) && btnUp.isVisible())      { doUp(); }
        else if ((itemSelected == btnDown || itemSelected == mitDown) && btnDown.isVisible())   { doDown(); }
        checkEnabledStatus();
    }

    // Respond to selection changing.
    public void valueChanged(ListSelectionEvent event) {
        checkEnabledStatus();
    }

    public void focusAddButton() {
        btnAdd.requestFocus();
    }

    // Readable name of the type of element that is added, used in the tooltip
    protected abstract String getAddTypeVerbose();

    // Add a new element
    protected abstract void doAdd();

    public abstract void setSelectedObject(Object name);

    protected abstract void fillElements();

    protected abstract void initElements();

    protected abstract JComponent getDisplayComponent();

    protected abstract int getLeadSelectionIndex();

    protected abstract void setLeadSelectionIndex(int leadIdx);

    protected abstract int[] getSelectedIndices();

    protected abstract void setSelectedIndex(int selIdx, boolean selected);

    protected abstract int getListSize();

    protected abstract Object removeIndex(int idx);

    protected abstract void insertElementAt(Object obj, int selIdx);

    protected abstract int locationToIndex(Point point);

    protected Box createButtonBox() {
        return ButtonUtil.createVerticalButtonBox(new Component[]{btnAdd, btnRemove, Box.createVerticalGlue(), btnUp, btnDown},0);
    }

    protected void setupControls() {

           // Setup the display
           scpLstElements = new JScrollPane(getDisplayComponent());

           configureListBorder();

           // Setup buttons
           btnAdd = new JButton(CommonIcons.ICON_ADD);
           String verbose = getAddTypeVerbose();
           String article = "n ";
           // Picks "an" before a vowel and "a" otherwise, e.g. "Add an Item (INS)" but "Add a
           // Field (INS)". getAddTypeVerbose must return a non-empty string, or charAt(0) throws.
           switch (verbose.toLowerCase().charAt(0))
           {
               case 'a':
               {
                   break;
               }
               case 'e':
               {
                   break;
               }
               case 'i':
               {
                   break;
               }
               case 'o':
               {
                   break;
               }
               case 'u':
               {
                   break;
               }
               default:
               {
                   article = " ";
                   break;
               }
           }
           btnAdd.setToolTipText("Add a" + article + verbose + " (INS)");
           CommonIcons.makeImageButton(btnAdd);

           btnRemove = new JButton(CommonIcons.ICON_REMOVE);
           btnRemove.setToolTipText("Remove an entry" + KeyboardUtil.getAcceleratorTextForTooltip(KEYSTROKE_REMOVE));
           CommonIcons.makeImageButton(btnRemove);
           mitRemove = new JMenuItem("Remove", maybeIcon(CommonIcons.ICON_REMOVE));
           mitRemove.setAccelerator(KEYSTROKE_REMOVE);

           btnUp = new JButton(CommonIcons.ICON_UP);
           btnUp.setToolTipText("Move an entry up" + KeyboardUtil.getAcceleratorTextForTooltip(KEYSTROKE_UP));
           mitUp = new JMenuItem("Move up", maybeIcon(CommonIcons.ICON_UP));
           mitUp.setAccelerator(KEYSTROKE_UP);
           CommonIcons.makeImageButton(btnUp);

           btnDown = new JButton(CommonIcons.ICON_DOWN);
           btnDown.setToolTipText("Move an entry down" + KeyboardUtil.getAcceleratorTextForTooltip(KEYSTROKE_DOWN));
           mitDown = new JMenuItem("Move down", maybeIcon(CommonIcons.ICON_DOWN));
           mitDown.setAccelerator(KEYSTROKE_DOWN);
           CommonIcons.makeImageButton(btnDown);
    }

    private Icon maybeIcon(Icon icon) {
        return isPopupMenuIcons() ? icon : null;
    }

    protected boolean isPopupMenuIcons() {
        return false;
    }

    protected void configureListBorder() {
        scpLstElements.setBorder(BorderFactory.createEtchedBorder());
    }

    protected void setupAccelerators() {
        // The keys apply while focus is anywhere inside this panel, not only on the buttons.
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        KeyboardUtil.addAccelerator(condition, btnRemove,  this, this, KEYSTROKE_REMOVE.getKeyCode(), KEYSTROKE_REMOVE.getModifiers());
        KeyboardUtil.addAccelerator(condition, btnAdd,     this, this, KESTROKE_ADD.getKeyCode(), KESTROKE_ADD.getModifiers());
        KeyboardUtil.addAccelerator(condition, btnUp,      this, this, KEYSTROKE_UP.getKeyCode(), KEYSTROKE_UP.getModifiers());
        KeyboardUtil.addAccelerator(condition, btnDown,    this, this, KEYSTROKE_DOWN.getKeyCode(), KEYSTROKE_DOWN.getModifiers());
    }

    protected void setupComponent() {
        setLayout(new BorderLayout());

        // Runs during construction, when elements is still null unless a subclass has set it.
        initElements();

        add(scpLstElements, BorderLayout.CENTER);
        if (isAddButtons()) {
            add(createButtonBox(), BorderLayout.EAST);
        }
    }

    protected void setupPopupMenu() {
        popupMenu.add(mitUp);
        popupMenu.add(mitDown);
        popupMenu.addSeparator();
        popupMenu.add(mitRemove);
    }

    protected boolean isAddButtons() {
        return true;
    }

    protected void setupEventHandlers() {
        btnAdd.addActionListener(this);
        btnRemove.addActionListener(this);
        mitRemove.addActionListener(this);
        btnUp.addActionListener(this);
        mitUp.addActionListener(this);
        btnDown.addActionListener(this);
        mitDown.addActionListener(this);

        getDisplayComponent().addMouseListener(new MouseAdapter() {
            // All three mouse events are passed on because the event that counts as the popup
            // trigger differs between platforms.
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
            public void mouseClicked(MouseEvent e) { popup(e); }
        }
        );
    }

    protected Component getParentComponent() {
        return parent;
    }

    protected void checkEnabledStatus() {
        int[] selectedIndices = getSelectedIndices();

        boolean isItemSelected = (selectedIndices.length > 0);
        btnRemove.setEnabled(isItemSelected);
        mitRemove.setEnabled(isItemSelected);

        // The && short-circuit keeps selectedIndices[0] from being read when the selection is
        // empty.
        boolean isOneSelectedMoveUpAndDownEnabled = isNonEmptySingleInterval(selectedIndices);

        boolean upEnabled = isOneSelectedMoveUpAndDownEnabled && (selectedIndices[0] > 0);
        boolean downEnabled = isOneSelectedMoveUpAndDownEnabled && (selectedIndices[selectedIndices.length - 1] < (getListSize() - 1));
        btnUp.setEnabled(upEnabled);
        mitUp.setEnabled(upEnabled);
        btnDown.setEnabled(downEnabled);
        mitDown.setEnabled(downEnabled);
    }

    /**
     * Verify that the array of values contains at least one value,
     * and that the array is a single continuous interval (assumed to be sorted) of
     * values [x, x + 1, ... , x + n]
     *
     * @param values The array of values to verify contents of
     * @return {@code true} if the array contains at least one element and was
     * in numerical order and contiguous.
     */
    private boolean isNonEmptySingleInterval(int[] values) {
        // Expects ascending indices. For example, [3, 4, 5] gives true, while [3, 5] and [] give
        // false.
        if (values.length == 0)
            return false;

        int lastVal = -1;
        for (int i=0; i<values.length; i++) {
            int curVal = values[i];
            if (lastVal != -1) {
                if (curVal != (lastVal + 1))
                    return false;
            }
            lastVal = curVal;
        }

        return true;
    }

    /**
     * If there are any rows in the underlying list, then select the last row.
     *
     * @see #setElements(List)
     */
    protected void selectLast() {
        selectIndex(getListSize() - 1, true);
    }

    // Remove one or more entries
    protected void doRemove() {
           int[] selectedIndices = getSelectedIndices();
           int lastIdx = -1;
           // Removes from the highest index down, so the lower indices still to be removed stay
           // valid. Afterwards the lowest removed index is selected, clamped to the new last row.
           // For example, with [2, 5] in a 6-row list, row 2 of the remaining 4 is selected; with
           // [5] alone, row 4 is selected.
           for (int i=(selectedIndices.length - 1); i>=0; i--) {
                   int selIdx = selectedIndices[i];
                   lastIdx = selIdx;
                   removeIndex(selIdx);
           }
           if (lastIdx > -1)
                selectIndex(lastIdx, true);
    }

    // Move an entry up
    protected void doUp() {
           int[] selectedIndices = getSelectedIndices();
           if (!isNonEmptySingleInterval(selectedIndices) || (selectedIndices[0] == 0)) {
                return;
           }

           int leadIdx = getLeadSelectionIndex();
           // Ascending order is required: each row drops into the slot just vacated by the row
           // above. Because the interval is contiguous and starts above 0, every move stays in
           // range. Passing false adds each moved row to the selection instead of replacing it.
           for (int i=0; i<selectedIndices.length; i++) {
                   int selIdx = selectedIndices[i];
                   Object obj = removeIndex(selIdx);
                   int newIdx = (selIdx - 1);
                   insertElementAt(obj, newIdx);
                   selectIndex(newIdx, false);
           }

           if (leadIdx > -1) {
               // apply move to lead index
               setLeadSelectionIndex(leadIdx - 1);
           }

    }

    // Move an entry down
    protected void doDown() {
           int[] selectedIndices = getSelectedIndices();
           if (!isNonEmptySingleInterval(selectedIndices) || (selectedIndices[selectedIndices.length - 1] == (getListSize() - 1))) {
                return;
           }

           int leadIdx = getLeadSelectionIndex();

           // Descending order is required, the mirror of doUp, so no row is moved past the row
           // that follows it.
           for (int i=(selectedIndices.length - 1); i>=0; i--) {
                   int selIdx = selectedIndices[i];
                   Object obj = removeIndex(selIdx);
                   int newIdx = (selIdx + 1);
                   insertElementAt(obj, newIdx);
                   selectIndex(newIdx, false);
           }
           if (leadIdx > -1) {
               // apply move to lead index
               setLeadSelectionIndex(leadIdx + 1);
           }
    }

    private void selectIndex(int selIdx, boolean clear) {
        // be defensive
        int validIdx = Math.min(selIdx, getListSize() - 1);
        if (validIdx > -1)
            setSelectedIndex(validIdx, clear);
    }

    // If the mouse was pressed on one of the selected items, then popup a
    // menu for the entire selection.  Otherwise, make the item under the mouse
    // the selected item.  If not on an item, then don't select anything
    // and don't popup a menu.
    protected void popup(MouseEvent event) {
        // Hiding the modification buttons also disables the popup menu.
        if (!btnRemove.isVisible())
            return;
        if (!event.isPopupTrigger())
            return;

        Point p = event.getPoint();
        int idx = locationToIndex(p);
        if (idx == -1)
            return;

        // A right-click on an item that is already selected keeps the whole selection. Anywhere
        // else, only the item under the mouse is selected.
        boolean clear = true;
        int[] selIndices = getSelectedIndices();
        for (int i=0; i<selIndices.length; i++) {
            if (selIndices[i] == idx) {
                clear = false;
                break;
            }
        }
        setSelectedIndex(idx, clear);

        int x = event.getX();
        int y = event.getY();
        // The menu is built once, on the first popup.
        if (popupMenu == null) {
            popupMenu = new CustomPopupMenu();
            setupPopupMenu();
        }
        popupMenu.show((Component)event.getSource(), x, y);
    }
}
