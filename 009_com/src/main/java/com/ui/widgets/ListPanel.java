package com.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List of elements with add, delete and move buttons beside it and a popup menu. The elements are
 * held in a list that setItems replaces; subclasses react to changes in fireListChanged.
 */
public abstract class ListPanel<E> extends JPanel implements ActionListener, ListSelectionListener {

    private final Object owner;
    private final List<E> elements = new ArrayList<E>();
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private JPanel rootPanel;
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JMenuItem deleteItem;
    private JPopupMenu popupMenu;

    protected ListPanel(Object owner) {
        this.owner = owner;
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        initComponents();
        initListeners();
        initKeyBindings();
        initPopupMenu();
        layoutComponents();
        updateButtonStates();
    }

    public Object getOwner() {
        return owner;
    }

    protected abstract ListCellRenderer createCellRenderer();

    /** Name of one element (or of several) for tool tips and messages. */
    protected abstract String getElementName(boolean plural);

    protected void initComponents() {
        list.setCellRenderer(createCellRenderer());
        addButton = new JButton(ComponentStyler.ADD_ICON);
        addButton.setToolTipText("Add " + getElementName(false));
        ComponentStyler.styleButton(addButton);
        editButton = new JButton("...");
        editButton.setToolTipText("Edit selected " + getElementName(false));
        ComponentStyler.styleButton(editButton);
        editButton.setVisible(isEditSupported());
        deleteButton = new JButton(ComponentStyler.DELETE_ICON);
        deleteButton.setToolTipText("Delete selected " + getElementName(true) + KeyBindings.formatKeyStroke(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)));
        ComponentStyler.styleButton(deleteButton);
        moveUpButton = new JButton(ComponentStyler.MOVE_UP_ICON);
        moveUpButton.setToolTipText("Move up");
        ComponentStyler.styleButton(moveUpButton);
        moveDownButton = new JButton(ComponentStyler.MOVE_DOWN_ICON);
        moveDownButton.setToolTipText("Move down");
        ComponentStyler.styleButton(moveDownButton);
        deleteItem = new JMenuItem("Delete");
        popupMenu = new JPopupMenu();
    }

    protected void initListeners() {
        list.addListSelectionListener(this);
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        editButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);
        deleteItem.addActionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && isEditSupported()) {
                    editSelection();
                }
            }
        });
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int index = list.locationToIndex(e.getPoint());
            if (index >= 0 && !list.isSelectedIndex(index)) {
                list.setSelectedIndex(index);
            }
            popupMenu.show(list, e.getX(), e.getY());
        }
    }

    protected void initKeyBindings() {
        KeyBindings.bind(JComponent.WHEN_FOCUSED, deleteButton, list, this, KeyEvent.VK_DELETE, 0);
        KeyBindings.bind(JComponent.WHEN_FOCUSED, moveUpButton, list, this, KeyEvent.VK_UP, KeyEvent.ALT_MASK);
        KeyBindings.bind(JComponent.WHEN_FOCUSED, moveDownButton, list, this, KeyEvent.VK_DOWN, KeyEvent.ALT_MASK);
    }

    protected void initPopupMenu() {
        popupMenu.add(deleteItem);
    }

    protected Box createButtonBox() {
        return BoxFactory.createBox(new Component[]{addButton, deleteButton, Box.createVerticalGlue(), moveUpButton, moveDownButton}, 0);
    }

    protected void layoutComponents() {
        setLayout(new BorderLayout(5, 0));
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(new JScrollPane(list), BorderLayout.CENTER);
        add(rootPanel, BorderLayout.CENTER);
        add(createButtonBox(), BorderLayout.EAST);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton) {
            showAddMenu();
        } else if (source == deleteButton || source == deleteItem) {
            if (getSelectedIndices().length > 0) {
                deleteSelection();
            }
        } else if (source == editButton) {
            if (getSelectedIndices().length == 1 && isEditSupported()) {
                editSelection();
            }
        } else if (source == moveUpButton) {
            moveUp();
        } else if (source == moveDownButton) {
            moveDown();
        }
        updateButtonStates();
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtonStates();
    }

    protected void updateButtonStates() {
        int[] selection = getSelectedIndices();
        deleteButton.setEnabled(selection.length > 0);
        editButton.setEnabled(selection.length == 1);
        deleteItem.setEnabled(selection.length > 0);
        moveUpButton.setEnabled(selection.length > 0 && getMinSelectedIndex() > 0);
        moveDownButton.setEnabled(selection.length > 0 && getMaxSelectedIndex() < elements.size() - 1);
    }

    /** Adds an element; called by the add button. */
    protected abstract void showAddMenu();

    protected boolean isEditSupported() {
        return false;
    }

    protected void editSelection() {
    }

    /** Removes the selected elements (subclasses may ask first). */
    protected void deleteSelection() {
        removeSelection();
    }

    /** Removes the selected elements without asking. */
    protected void removeSelection() {
        int[] selection = getSelectedIndices();
        for (int i = selection.length - 1; i >= 0; i--) {
            elements.remove(selection[i]);
            listModel.remove(selection[i]);
        }
        if (elements.size() > 0 && selection.length > 0) {
            selectIndex(Math.min(selection[0], elements.size() - 1), false);
        }
        fireListChanged();
    }

    /** Moves the selected block of elements up by one. */
    protected void moveUp() {
        int min = getMinSelectedIndex();
        int max = getMaxSelectedIndex();
        if (min <= 0) {
            return;
        }
        E previous = elements.remove(min - 1);
        elements.add(max, previous);
        syncModel();
        list.setSelectionInterval(min - 1, max - 1);
        fireListChanged();
    }

    protected void moveDown() {
        int min = getMinSelectedIndex();
        int max = getMaxSelectedIndex();
        if (min < 0 || max >= elements.size() - 1) {
            return;
        }
        E next = elements.remove(max + 1);
        elements.add(min, next);
        syncModel();
        list.setSelectionInterval(min + 1, max + 1);
        fireListChanged();
    }

    /** Called after elements were added, removed, moved or changed. */
    public void fireListChanged() {
    }

    public void setItems(List<E> items) {
        elements.clear();
        if (items != null) {
            elements.addAll(items);
        }
        syncModel();
        updateButtonStates();
    }

    public void setComponents(List<E> components) {
        setItems(components);
    }

    public List<E> getItems() {
        return new ArrayList<E>(elements);
    }

    public List<E> getElements() {
        return elements;
    }

    public int getElementCount() {
        return elements.size();
    }

    public E get(int index) {
        return elements.get(index);
    }

    protected void insertElement(E element, int index) {
        if (index < 0 || index > elements.size()) {
            index = elements.size();
        }
        elements.add(index, element);
        listModel.add(index, element);
    }

    /** Repaints the element at the index after it changed. */
    protected void elementChanged(int index) {
        if (index >= 0 && index < elements.size()) {
            listModel.set(index, elements.get(index));
        }
    }

    public void refresh() {
        syncModel();
        list.repaint();
    }

    private void syncModel() {
        int[] selection = list.getSelectedIndices();
        listModel.clear();
        for (E element : elements) {
            listModel.addElement(element);
        }
        list.setSelectedIndices(selection);
    }

    public int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }

    public int getMinSelectedIndex() {
        return list.getMinSelectionIndex();
    }

    public int getMaxSelectedIndex() {
        return list.getMaxSelectionIndex();
    }

    public void setSelectedItem(E item) {
        int index = elements.indexOf(item);
        if (index >= 0) {
            selectIndex(index, false);
        } else {
            list.clearSelection();
        }
    }

    public void selectItem(E item) {
        setSelectedItem(item);
    }

    /** Selects the element; scrollToBottom makes it visible. */
    protected void selectIndex(int index, boolean scrollToBottom) {
        list.setSelectedIndex(index);
        if (scrollToBottom) {
            list.ensureIndexIsVisible(index);
        }
    }

    /** Extends the selection from its anchor to the index. */
    protected void setSelectionEnd(int index) {
        int anchor = list.getAnchorSelectionIndex();
        if (anchor < 0) {
            anchor = index;
        }
        list.setSelectionInterval(anchor, index);
    }

    /** The name of the elements, for titles and messages. */
    public String getTypeName(boolean plural) {
        return getElementName(plural);
    }

    public JList getList() {
        return list;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JButton getAddButton() {
        return addButton;
    }

    public JButton getEditButton() {
        return editButton;
    }

    public JButton getDeleteButton() {
        return deleteButton;
    }

    public JButton getMoveUpButton() {
        return moveUpButton;
    }

    public JButton getMoveDownButton() {
        return moveDownButton;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    protected Window getOwnerWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }
}
