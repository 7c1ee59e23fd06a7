// Stand-in for the JIDE commercial shortcut package's ShortcutEditor: a panel listing the actions of the active ShortcutSchema, filtered by a quick filter field, where a typed key stroke is added to or removed from the selected action.
package com.jidesoft.shortcut;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.grid.QuickTableFilterField;

public class ShortcutEditor extends JPanel {

    private final ShortcutSchemaManager manager;
    private final ShortcutTableModel tableModel;
    private final QuickTableFilterField filterField;
    private final JTable table;
    private final JComboBox schemaBox;
    private final JTextField strokeField = new JTextField(14);
    private KeyStroke typedStroke;

    public ShortcutEditor(ShortcutSchemaManager manager, boolean showSchemas) {
        super(new BorderLayout(4, 4));
        this.manager = manager;
        tableModel = new ShortcutTableModel();
        filterField = new QuickTableFilterField(tableModel, new int[] {0, 1});
        table = new JTable(filterField.getDisplayTableModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        schemaBox = new JComboBox(new DefaultComboBoxModel(manager.getShortcutSchemaNames().toArray()));
        schemaBox.setSelectedItem(manager.getActiveShortcutSchemaName());
        schemaBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object name = schemaBox.getSelectedItem();
                if (name != null && !name.equals(ShortcutEditor.this.manager.getActiveShortcutSchemaName())) {
                    ShortcutEditor.this.manager.setActiveShortcutSchemaName(name.toString());
                    tableModel.refresh();
                }
            }
        });
        JPanel top = new JPanel(new BorderLayout(4, 4));
        if (showSchemas) {
            top.add(schemaBox, BorderLayout.WEST);
        }
        top.add(filterField, BorderLayout.CENTER);

        strokeField.setEditable(false);
        strokeField.setFocusTraversalKeysEnabled(false);
        strokeField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT || code == KeyEvent.VK_META) {
                    return;
                }
                typedStroke = KeyStroke.getKeyStrokeForEvent(e);
                strokeField.setText(new KeyboardShortcut(typedStroke).toString());
                e.consume();
            }
        });
        JButton add = new JButton("Add");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(true);
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(false);
            }
        });
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(new JLabel("Key:"));
        bottom.add(strokeField);
        bottom.add(add);
        bottom.add(remove);

        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    public QuickFilterField getFilterField() {
        return filterField;
    }

    public ShortcutSchemaManager getShortcutSchemaManager() {
        return manager;
    }

    /**
     * Adds the typed key stroke to the selected action, or removes it. A schema that is not
     * editable is left as it is: the change goes to an editable copy that inherits from it.
     */
    private void edit(boolean add) {
        int row = table.getSelectedRow();
        if (row < 0 || typedStroke == null) {
            return;
        }
        String key = (String) table.getValueAt(row, 0);
        ShortcutSchema schema = manager.getActiveShortcutSchema();
        if (!schema.isEditable()) {
            String copyName = schema.getName() + " (custom)";
            ShortcutSchema copy = manager.getShortcutSchema(copyName);
            copy.setParent(schema);
            manager.setActiveShortcutSchemaName(copyName);
            ((DefaultComboBoxModel) schemaBox.getModel()).removeAllElements();
            for (String name : manager.getShortcutSchemaNames()) {
                schemaBox.addItem(name);
            }
            schemaBox.setSelectedItem(copyName);
            schema = copy;
        }
        KeyboardShortcut shortcut = new KeyboardShortcut(typedStroke);
        if (add) {
            String owner = schema.getKey(shortcut);
            if (owner != null && !owner.equals(key)) {
                schema.removeShortcut(owner, shortcut);
            }
            schema.addShortcut(key, shortcut, true);
        } else {
            schema.removeShortcut(key, shortcut);
        }
        manager.fireShortcutSchemaChanged(new ShortcutSchemaEvent(this, ShortcutSchemaEvent.SHORTCUT_SCHEMA_CHANGED, schema.getName()));
        tableModel.refresh();
    }

    /** Action name and its shortcuts in the active schema. */
    private class ShortcutTableModel extends AbstractTableModel {

        private final List<String> keys = new ArrayList<String>();

        ShortcutTableModel() {
            keys.addAll(manager.getActiveShortcutSchema().getShortcutKeys());
        }

        void refresh() {
            keys.clear();
            keys.addAll(manager.getActiveShortcutSchema().getShortcutKeys());
            fireTableDataChanged();
        }

        public int getRowCount() {
            return keys.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Action" : "Shortcuts";
        }

        public Object getValueAt(int row, int column) {
            String key = keys.get(row);
            if (column == 0) {
                return key;
            }
            StringBuilder text = new StringBuilder();
            for (Shortcut shortcut : manager.getActiveShortcutSchema().getShortcuts(key)) {
                if (text.length() > 0) {
                    text.append("; ");
                }
                text.append(shortcut);
            }
            return text.toString();
        }
    }
}
