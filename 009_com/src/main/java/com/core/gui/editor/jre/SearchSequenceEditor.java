package com.core.gui.editor.jre;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.ui.widgets.BoxFactory;
import com.ui.widgets.ComponentStyler;

/**
 * Ordered list of the places where a JRE is searched. Entries are removed and reordered here;
 * new ones come from the entry factory. Every change fires the property "configModified".
 */
public class SearchSequenceEditor extends JPanel implements ActionListener, ListSelectionListener {

    /** Creates a new search sequence entry, asking the user; null when cancelled. */
    public interface EntryFactory {
        Object createEntry(Component parent);
    }

    private final Component owner;
    private final String helpKeyPrefix;
    private final Component dialogParent;
    private final Component context;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JButton addButton = new JButton(ComponentStyler.ADD_ICON);
    private final JButton removeButton = new JButton(ComponentStyler.REMOVE_ICON);
    private final JButton upButton = new JButton(ComponentStyler.MOVE_UP_ICON);
    private final JButton downButton = new JButton(ComponentStyler.MOVE_DOWN_ICON);
    private EntryFactory entryFactory;

    public SearchSequenceEditor(Component owner, String helpKeyPrefix, Component dialogParent, Component context) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        this.helpKeyPrefix = helpKeyPrefix;
        this.dialogParent = dialogParent;
        this.context = context;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (JButton button : new JButton[]{addButton, removeButton, upButton, downButton}) {
            ComponentStyler.styleButton(button);
            button.addActionListener(this);
        }
        addButton.setToolTipText("Add search sequence entry");
        removeButton.setToolTipText("Remove search sequence entry");
        upButton.setToolTipText("Move up");
        downButton.setToolTipText("Move down");
        list.addListSelectionListener(this);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(BoxFactory.createButtonColumn(new Component[]{addButton, removeButton, Box.createVerticalGlue(), upButton, downButton}, 2), BorderLayout.EAST);
        updateButtons();
    }

    public String getHelpKeyPrefix() {
        return helpKeyPrefix;
    }

    public Component getContext() {
        return context;
    }

    public void setEntryFactory(EntryFactory entryFactory) {
        this.entryFactory = entryFactory;
        updateButtons();
    }

    public void loadEntries(List entries) {
        listModel.clear();
        for (Object entry : entries) {
            listModel.addElement(entry);
        }
        updateButtons();
    }

    /** Replaces the list's contents by the edited entries. */
    public void storeEntries(List entries) {
        entries.clear();
        for (int i = 0; i < listModel.size(); i++) {
            entries.add(listModel.get(i));
        }
    }

    public int getEntryCount() {
        return listModel.size();
    }

    public void focusEntries() {
        list.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        int index = list.getSelectedIndex();
        if (source == addButton && entryFactory != null) {
            Object entry = entryFactory.createEntry(dialogParent != null ? dialogParent : owner);
            if (entry != null) {
                listModel.addElement(entry);
                list.setSelectedIndex(listModel.size() - 1);
                fireModified();
            }
        } else if (source == removeButton && index >= 0) {
            listModel.remove(index);
            list.setSelectedIndex(Math.min(index, listModel.size() - 1));
            fireModified();
        } else if (source == upButton && index > 0) {
            listModel.add(index - 1, listModel.remove(index));
            list.setSelectedIndex(index - 1);
            fireModified();
        } else if (source == downButton && index >= 0 && index < listModel.size() - 1) {
            listModel.add(index + 1, listModel.remove(index));
            list.setSelectedIndex(index + 1);
            fireModified();
        }
        updateButtons();
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
    }

    private void fireModified() {
        firePropertyChange("configModified", false, true);
    }

    private void updateButtons() {
        int index = list.getSelectedIndex();
        addButton.setEnabled(entryFactory != null);
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
    }
}
