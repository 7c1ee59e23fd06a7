package com.framework.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * An editable list of items with buttons to add, remove and move them. A subclass asks for a new
 * item in addEntry; every change is reported through notifyChanged (and refreshView).
 */
public abstract class ItemPanel<T> extends JPanel {
    private final Component owner;
    private final DefaultListModel<T> model = new DefaultListModel<T>();
    private final JList<T> list = new JList<T>(model);

    protected ItemPanel(Component owner) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ListCellRenderer renderer = createRenderer();
        if (renderer != null) {
            list.setCellRenderer(renderer);
        }
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 3));
        buttons.add(button("Add " + getItemName(false), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEntry();
            }
        }));
        buttons.add(button("Remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        }));
        buttons.add(button("Up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(-1);
            }
        }));
        buttons.add(button("Down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(1);
            }
        }));
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    protected ListCellRenderer createRenderer() {
        return null;
    }

    protected abstract void addEntry();

    protected abstract String getItemName(boolean plural);

    public Component getOwnerComponent() {
        return owner;
    }

    public JList<T> getList() {
        return list;
    }

    /**
     * Shows the items again after they changed.
     */
    public void refreshView() {
        list.repaint();
    }

    public void refresh() {
        refreshView();
    }

    protected void notifyChanged() {
    }

    public void addItem(T item) {
        model.addElement(item);
        list.setSelectedIndex(model.size() - 1);
    }

    public List<T> getItems() {
        List<T> items = new ArrayList<T>();
        for (int i = 0; i < model.size(); i++) {
            items.add(model.get(i));
        }
        return items;
    }

    public void loadEntries(List<? extends T> entries) {
        model.clear();
        for (T entry : entries) {
            model.addElement(entry);
        }
    }

    /**
     * Replaces the contents of the list with the items.
     */
    @SuppressWarnings("unchecked")
    public void storeEntries(List entries) {
        entries.clear();
        entries.addAll(getItems());
    }

    private void removeSelected() {
        int[] selected = list.getSelectedIndices();
        for (int i = selected.length - 1; i >= 0; i--) {
            model.remove(selected[i]);
        }
        if (selected.length > 0) {
            notifyChanged();
            refreshView();
        }
    }

    private void move(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= model.size()) {
            return;
        }
        T item = model.remove(index);
        model.add(target, item);
        list.setSelectedIndex(target);
        notifyChanged();
        refreshView();
    }
}
