package com.toolkit.common.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * A list of entries with buttons to add (editEntry), remove and move the selected entry. After
 * each change, updateButtons is called. Subclasses call init() from their constructors.
 */
@SuppressWarnings("serial")
public abstract class ListEditorPanel<T> extends JPanel implements ActionListener, ListSelectionListener {
    private final List<T> items = new ArrayList<T>();
    private final DefaultListModel<T> model = new DefaultListModel<T>();
    private final JList<T> list = new JList<T>(model);
    private JButton addButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;

    /**
     * @param owner the view the panel is part of
     */
    protected ListEditorPanel(Component owner) {
        super(new MigLayout("insets 0, fill", "[grow, fill][]", "[grow, fill]"));
    }

    /**
     * Open the editor for a new entry and add it if the user confirms.
     */
    protected abstract void editEntry();

    protected abstract ListCellRenderer createCellRenderer();

    /**
     * The name of the entries, e.g. "entry" or "entries", for messages.
     */
    protected abstract String getItemName(boolean plural);

    /**
     * Whether a double click on an entry opens the editor.
     */
    protected boolean supportsEditing() {
        return true;
    }

    /**
     * Build the panel.
     */
    protected void init() {
        list.setCellRenderer(createCellRenderer());
        addButton = new JButton("Add...");
        removeButton = new JButton("Remove");
        upButton = new JButton("Move Up");
        downButton = new JButton("Move Down");
        add(new JScrollPane(list), "grow");
        JPanel buttons = new JPanel(new MigLayout("insets 0, wrap 1", "[fill]", ""));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(upButton);
        buttons.add(downButton);
        add(buttons, "top");
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && supportsEditing()) {
                    editEntry();
                }
            }
        });
        enableButtons();
    }

    public void actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        if (e.getSource() == addButton) {
            editEntry();
            return;
        } else if (e.getSource() == removeButton && index >= 0) {
            items.remove(index);
        } else if (e.getSource() == upButton && index > 0) {
            items.add(index - 1, items.remove(index));
            index--;
        } else if (e.getSource() == downButton && index >= 0 && index < items.size() - 1) {
            items.add(index + 1, items.remove(index));
            index++;
        } else {
            return;
        }
        updateList();
        list.setSelectedIndex(Math.min(index, items.size() - 1));
        updateButtons();
    }

    public void valueChanged(ListSelectionEvent e) {
        enableButtons();
    }

    /**
     * Called after the entries changed.
     */
    public void updateButtons() {
    }

    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Show the entries again after they changed.
     */
    public void updateList() {
        model.clear();
        for (T item : items) {
            model.addElement(item);
        }
        enableButtons();
    }

    /**
     * Paint the entries again, e.g. after files they name appeared or vanished.
     */
    public void refresh() {
        list.repaint();
    }

    public void setEntries(List<? extends T> entries) {
        items.clear();
        items.addAll(entries);
        updateList();
    }

    /**
     * Copy the entries into the given list, replacing what it held.
     */
    public void storeEntries(List<? super T> entries) {
        entries.clear();
        entries.addAll(items);
    }

    private void enableButtons() {
        int index = list.getSelectedIndex();
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < items.size() - 1);
    }
}
