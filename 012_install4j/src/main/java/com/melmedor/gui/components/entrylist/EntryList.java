package com.melmedor.gui.components.entrylist;

import com.melmedor.config.ConfigComponent;
import com.welneria.internal.gui.renderer.ListRendererBase;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a list of the configuration in place: add, edit, remove and move entries with the
 * entry dialog of the subclass. Subclasses call initComponents in their constructor.
 */
public abstract class EntryList<T> extends JPanel {
    private final JComponent parent;
    private final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);
    private List<T> entries = new ArrayList<>();

    protected EntryList(JComponent parent) {
        this.parent = parent;
    }

    protected abstract EntryDialog getEntryModel();

    protected abstract ConfigComponent toConfigEntry(T entry);

    protected abstract ListRendererBase getListRenderer();

    protected void initComponents() {
        list.setCellRenderer(getListRenderer());
        setLayout(new MigLayout("insets 0, wrap 2", "[grow][]", "[][][][][grow]"));
        add(new JScrollPane(list), "spany, grow, push");
        add(createButton("Add", this::add), "growx");
        add(createButton("Edit", this::edit), "growx");
        add(createButton("Remove", () -> {
            int index = list.getSelectedIndex();
            if (index >= 0) {
                removeEntry(index);
            }
        }), "growx");
        if (isSortable()) {
            add(createButton("Up", () -> move(-1)), "growx");
            add(createButton("Down", () -> move(1)), "growx, top");
        }
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    edit();
                }
            }
        });
    }

    private JButton createButton(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    public JList<T> getList() {
        return list;
    }

    public JComponent getParentComponent() {
        return parent;
    }

    protected boolean isSortable() {
        return true;
    }

    /**
     * Shows and edits this list of the configuration; changes go into it directly.
     */
    @SuppressWarnings("unchecked")
    public void setEntries(List<? extends T> entries) {
        this.entries = (List<T>)entries;
        refresh();
    }

    public List<T> getListSelectionModelEntries() {
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    @SuppressWarnings("unchecked")
    private void add() {
        ConfigComponent entry = getEntryModel().showAdd();
        if (entry != null) {
            addEntry((T)entry);
        }
    }

    private void edit() {
        T entry = list.getSelectedValue();
        if (entry != null && getEntryModel().showEdit(toConfigEntry(entry))) {
            updateEntry(entry);
            refresh();
            modified();
        }
    }

    private void move(int offset) {
        int index = list.getSelectedIndex();
        int newIndex = index + offset;
        if (index >= 0 && newIndex >= 0 && newIndex < entries.size()) {
            entries.add(newIndex, entries.remove(index));
            refresh();
            list.setSelectedIndex(newIndex);
            modified();
        }
    }

    /**
     * Appends the entry if it is valid.
     */
    public void addEntry(T entry) {
        if (isEntryValid(entry)) {
            insertEntry(entry, entries.size());
        }
    }

    /**
     * Called after an entry was edited.
     */
    public void updateEntry(T entry) {
        if (!entries.contains(entry)) {
            insertEntry(entry, entries.size());
        }
    }

    public void insertEntry(T entry, int index) {
        entries.add(Math.min(index, entries.size()), entry);
        refresh();
        list.setSelectedValue(entry, true);
        modified();
    }

    public void removeEntry(int index) {
        if (index >= 0 && index < entries.size()) {
            entries.remove(index);
            refresh();
            modified();
        }
    }

    public boolean isEntryValid(T candidate) {
        return candidate != null;
    }

    /**
     * Called after each change of the list.
     */
    protected void modified() {
    }

    private void refresh() {
        listModel.clear();
        for (T entry : entries) {
            listModel.addElement(entry);
        }
    }
}
