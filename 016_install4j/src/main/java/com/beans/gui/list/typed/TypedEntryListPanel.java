package com.beans.gui.list.typed;

import com.beans.model.ConfigBean;
import com.welneria.framework.event.ModificationListener;
import com.welneria.framework.gui.list.CellRenderer;
import com.welneria.framework.gui.list.DefaultCellRenderer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of entries of several kinds with buttons to add, edit and remove them (and to move them
 * when the list is not sorted). Entries are created and edited in the dialog of createDialog();
 * every change is reported through modified(). Subclasses call init() in their constructor.
 */
public abstract class TypedEntryListPanel extends JPanel implements ModificationListener {
    private final ModificationListener owner;
    private final DefaultListModel<ConfigBean> listModel = new DefaultListModel<ConfigBean>();
    private final JList<ConfigBean> list = new JList<ConfigBean>(listModel);
    private JButton editButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;

    protected TypedEntryListPanel(ModificationListener owner) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
    }

    protected abstract TypedEntryDialog createDialog();

    /**
     * The name of the entries in button tips, e.g. "entry" or "entries".
     */
    public abstract String getEntityName(boolean plural);

    /**
     * Whether the entries are shown sorted by their text instead of in their own order.
     */
    protected boolean isSortable() {
        return true;
    }

    protected CellRenderer createCellRenderer() {
        return new DefaultCellRenderer();
    }

    /**
     * The entry as the list keeps it.
     */
    protected ConfigBean adaptEntry(ConfigBean entry) {
        return entry;
    }

    public void modified() {
        if (owner != null) {
            owner.modified();
        }
    }

    protected void init() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(createCellRenderer());
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        JButton addButton = createButton("Add", "Add " + getEntityName(false));
        editButton = createButton("Edit", "Edit the selected " + getEntityName(false));
        removeButton = createButton("Remove", "Remove the selected " + getEntityName(false));
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEntry();
            }
        });
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editEntry();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeEntry();
            }
        });
        if (!isSortable()) {
            upButton = createButton("Up", "Move the selected " + getEntityName(false) + " up");
            downButton = createButton("Down", "Move the selected " + getEntityName(false) + " down");
            buttonPanel.add(upButton);
            buttonPanel.add(downButton);
            upButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveEntry(-1);
                }
            });
            downButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveEntry(1);
                }
            });
        }
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttonPanel, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    editEntry();
                }
            }
        });
        updateButtons();
    }

    private static JButton createButton(String text, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        return button;
    }

    private void updateButtons() {
        int index = list.getSelectedIndex();
        editButton.setEnabled(index >= 0);
        removeButton.setEnabled(index >= 0);
        if (upButton != null) {
            upButton.setEnabled(index > 0);
            downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
        }
    }

    private void addEntry() {
        ConfigBean entry = createDialog().createEntry();
        if (entry != null) {
            entry = adaptEntry(entry);
            listModel.addElement(entry);
            sortEntries();
            list.setSelectedValue(entry, true);
            modified();
        }
    }

    private void editEntry() {
        ConfigBean entry = list.getSelectedValue();
        if (entry != null && createDialog().editEntry(entry)) {
            sortEntries();
            list.repaint();
            modified();
        }
    }

    private void removeEntry() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            listModel.remove(index);
            modified();
        }
    }

    private void moveEntry(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index >= 0 && target >= 0 && target < listModel.size()) {
            ConfigBean entry = listModel.remove(index);
            listModel.add(target, entry);
            list.setSelectedIndex(target);
            modified();
        }
    }

    private void sortEntries() {
        if (!isSortable()) {
            return;
        }
        List<ConfigBean> entries = Collections.list(listModel.elements());
        Collections.sort(entries, new Comparator<ConfigBean>() {
            public int compare(ConfigBean a, ConfigBean b) {
                return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
            }
        });
        listModel.clear();
        for (ConfigBean entry : entries) {
            listModel.addElement(entry);
        }
    }

    /**
     * Shows the given entries.
     */
    public void loadEntries(List<? extends ConfigBean> entries) {
        listModel.clear();
        for (ConfigBean entry : entries) {
            listModel.addElement(adaptEntry(entry));
        }
        sortEntries();
        updateButtons();
    }

    /**
     * Replaces the content of the given list by the entries shown.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigBean> void saveEntries(List<T> entries) {
        List<T> shown = new ArrayList<T>();
        for (int i = 0; i < listModel.size(); i++) {
            shown.add((T)listModel.get(i));
        }
        entries.clear();
        entries.addAll(shown);
    }
}
