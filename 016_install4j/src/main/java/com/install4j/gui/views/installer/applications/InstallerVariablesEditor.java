package com.install4j.gui.views.installer.applications;

import com.install4j.config.applications.ApplicationEntry;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tab of an application's properties with the installer variables that the application sets when
 * it starts: one row per variable.
 */
public class InstallerVariablesEditor extends JPanel {
    private final InstallerContext2 installerContext;
    private final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{"Variable name", "Value"}, 0);
    private final JTable table = new JTable(tableModel);
    private ApplicationEntry applicationEntry;
    private boolean initialized;

    public InstallerVariablesEditor(InstallerContext2 installerContext) {
        super(new BorderLayout());
        this.installerContext = installerContext;
    }

    /**
     * Builds the table and its buttons; runs once, when the tab is first added.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> tableModel.addRow(new Object[]{"", ""}));
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> {
            int row = table.getSelectedRow();
            if (row >= 0) {
                tableModel.removeRow(row);
            }
        });
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.SOUTH);
        reload();
    }

    public void setApplicationEntry(ApplicationEntry applicationEntry) {
        this.applicationEntry = applicationEntry;
        reload();
    }

    /**
     * Shows the variables of the application again.
     */
    public void reload() {
        tableModel.setRowCount(0);
        if (applicationEntry != null) {
            for (Map.Entry<String, String> entry : applicationEntry.getInstallerVariables().entrySet()) {
                tableModel.addRow(new Object[]{entry.getKey(), entry.getValue()});
            }
        }
    }

    /**
     * Writes the rows with a name back to the application; marks the project modified when they
     * changed.
     */
    public void saveVariables() {
        if (applicationEntry == null) {
            return;
        }
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String name = String.valueOf(tableModel.getValueAt(i, 0)).trim();
            if (name.length() > 0) {
                Object value = tableModel.getValueAt(i, 1);
                variables.put(name, value == null ? "" : value.toString());
            }
        }
        LinkedHashMap<String, String> current = applicationEntry.getInstallerVariables();
        if (!variables.equals(current)) {
            current.clear();
            current.putAll(variables);
            if (installerContext != null) {
                installerContext.markModified();
            }
        }
    }
}
