package com.welrovan.wizard.steps;

import com.common.config.ExecutableSettings;
import com.welrovan.config.ExecutableConfig;
import com.welrovan.wizard.ConfigWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The messages of the launcher that replace its own texts: a table of message keys and texts. A
 * row with an empty key is dropped.
 */
public class MessagesStep extends ConfigStep {
    private static final int EMPTY_ROWS = 5;

    private DefaultTableModel model;
    private JTable table;

    public MessagesStep(ConfigWizard wizard) {
        super(wizard, MessagesStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.messages";
    }

    protected String getTitle() {
        return "Customize error messages";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        model = new DefaultTableModel(new Object[] {"Message key", "Text"}, 0);
        table = new JTable(model);
    }

    protected void layoutContent(GridBagConstraints gc) {
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(300, 180));
        add(scrollPane, gc);
        gc.gridy++;
    }

    private Map getMessages() {
        ExecutableSettings settings = getConfig().getExecutableSettings();
        return settings instanceof ExecutableConfig ? ((ExecutableConfig)settings).getMessages() : null;
    }

    protected void load() {
        model.setRowCount(0);
        Map messages = getMessages();
        if (messages != null) {
            for (Iterator it = messages.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                model.addRow(new Object[] {entry.getKey(), entry.getValue()});
            }
        }
        for (int i = 0; i < EMPTY_ROWS; i++) {
            model.addRow(new Object[] {"", ""});
        }
    }

    protected void save() {
        Map messages = getMessages();
        if (messages == null) {
            return;
        }
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        messages.clear();
        for (int i = 0; i < model.getRowCount(); i++) {
            String key = String.valueOf(model.getValueAt(i, 0)).trim();
            if (key.length() > 0) {
                messages.put(key, String.valueOf(model.getValueAt(i, 1)));
            }
        }
    }
}
