package com.install4j.gui.views.installer.beaninfos.models;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.api.beans.Bean;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edit dialog customizer for a property that holds a map of keys to values: one table row per
 * entry. On OK the rows replace the entries of the edited map; rows with a blank key are left out.
 */
public class KeyValuePairsModel extends JPanel implements PropertyCustomizer {
    private final DefaultTableModel tableModel;
    private final JTable table;
    private Map<String, String> value = new LinkedHashMap<String, String>();

    public KeyValuePairsModel() {
        this("Key", "Value");
    }

    protected KeyValuePairsModel(String keyColumnName, String valueColumnName) {
        super(new BorderLayout());
        tableModel = new DefaultTableModel(new Object[] {keyColumnName, valueColumnName}, 0);
        table = new JTable(tableModel);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableModel.addRow(new Object[] {"", ""});
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    tableModel.removeRow(row);
                }
            }
        });
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void setParentWindow(Window parentWindow) {
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value, Bean bean) {
        this.value = value == null ? new LinkedHashMap<String, String>() : (Map<String, String>)value;
        tableModel.setRowCount(0);
        for (Map.Entry<String, String> entry : this.value.entrySet()) {
            tableModel.addRow(new Object[] {entry.getKey(), entry.getValue()});
        }
    }

    public boolean ok() {
        Map<String, String> entries = getEntries();
        value.clear();
        value.putAll(entries);
        return true;
    }

    public boolean isModified() {
        // the order of the entries counts
        return !new ArrayList<Map.Entry<String, String>>(getEntries().entrySet()).equals(new ArrayList<Map.Entry<String, String>>(value.entrySet()));
    }

    private Map<String, String> getEntries() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        Map<String, String> entries = new LinkedHashMap<String, String>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String key = String.valueOf(tableModel.getValueAt(i, 0)).trim();
            if (key.length() > 0) {
                Object entryValue = tableModel.getValueAt(i, 1);
                entries.put(key, entryValue == null ? "" : entryValue.toString());
            }
        }
        return entries;
    }
}
