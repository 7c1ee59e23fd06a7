package com.install4j.gui.views.common;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits an ordered list of items: add, edit, remove and move them, and show or hide their IDs.
 * Subclasses create and edit the items; every change is reported through onChanged.
 */
public abstract class IdToggleEditor<T> extends JPanel implements IdDisplayable {
    public static final Icon ID_ICON = Install4jGui.loadIcon("id_16.png");

    /**
     * Menu shortcut mask plus Shift plus K, as for the "Show IDs" action.
     */
    public static final KeyStroke ID_SHORTCUT = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyMasks.MENU_MASK | InputEvent.SHIFT_MASK);

    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private JButton editButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;
    private JToggleButton showIdsButton;

    /**
     * The owner is the panel the list is shown in.
     */
    protected IdToggleEditor(Component owner) {
        super(new BorderLayout());
        list.setCellRenderer(createCellRenderer());
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(createButtons(), BorderLayout.EAST);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && supportsEditing() && list.getSelectedIndices().length == 1) {
                    editItem();
                }
            }
        });
        updateButtons();
    }

    protected abstract ListCellRenderer createCellRenderer();

    protected abstract String getItemLabel(boolean singular);

    protected abstract String getPropertyName();

    protected abstract String getSingularName();

    protected abstract void addItem();

    protected abstract void editItem();

    protected boolean supportsEditing() {
        return false;
    }

    /**
     * Called after every change of the list.
     */
    public void onChanged() {
    }

    private JPanel createButtons() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
        JPanel column = new JPanel(new java.awt.GridLayout(0, 1, 0, 4));
        column.add(button("Add " + getSingularName(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addItem();
            }
        }));
        editButton = button("Edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editItem();
            }
        });
        if (supportsEditing()) {
            column.add(editButton);
        }
        removeButton = button("Remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        column.add(removeButton);
        upButton = button("Move up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(-1);
            }
        });
        column.add(upButton);
        downButton = button("Move down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(1);
            }
        });
        column.add(downButton);
        showIdsButton = new JToggleButton(ID_ICON);
        showIdsButton.setToolTipText("Show the IDs of the " + getItemLabel(false));
        showIdsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list.repaint();
            }
        });
        column.add(showIdsButton);
        panel.add(column);
        return panel;
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    private void updateButtons() {
        int[] selected = list.getSelectedIndices();
        editButton.setEnabled(selected.length == 1);
        removeButton.setEnabled(selected.length > 0);
        upButton.setEnabled(selected.length == 1 && selected[0] > 0);
        downButton.setEnabled(selected.length == 1 && selected[0] < model.getSize() - 1);
    }

    private void removeSelected() {
        int[] selected = list.getSelectedIndices();
        for (int i = selected.length - 1; i >= 0; i--) {
            model.remove(selected[i]);
        }
        onChanged();
    }

    private void moveSelected(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= model.getSize()) {
            return;
        }
        Object item = model.remove(index);
        model.add(target, item);
        list.setSelectedIndex(target);
        onChanged();
    }

    public boolean isShowIds() {
        return showIdsButton.isSelected();
    }

    protected JList getList() {
        return list;
    }

    protected int[] getSelectedRows() {
        return list.getSelectedIndices();
    }

    /**
     * The items in list order (a copy).
     */
    protected List<Object> getModelItems() {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.get(i));
        }
        return items;
    }

    /**
     * Appends an item and selects it.
     */
    protected void addConfig(T item) {
        model.addElement(item);
        list.setSelectedIndex(model.getSize() - 1);
        onChanged();
    }

    @SuppressWarnings("unchecked")
    public List<T> getItems() {
        List<T> items = new ArrayList<T>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add((T)model.get(i));
        }
        return items;
    }

    public void setItems(List<T> items) {
        model.clear();
        for (T item : items) {
            model.addElement(item);
        }
        updateButtons();
    }
}
