package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * The tree of config rows of a config step. Selecting a row shows the item's card in the step.
 */
public abstract class ConfigTreePanel extends JPanel {
    private final ConfigStep step;
    private final TreeTable treeTable;

    protected ConfigTreePanel(ConfigStep step) {
        super(new BorderLayout());
        this.step = step;
        treeTable = new TreeTable(new TreeTableModel<ConfigRow>()) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                Row r = getRowAt(row);
                if (r instanceof ConfigRow) {
                    TableCellRenderer renderer = getRenderer(((ConfigRow)r).getConfig());
                    if (renderer != null) {
                        return renderer;
                    }
                }
                return super.getCellRenderer(row, column);
            }
        };
        treeTable.setTableHeader(null);
        treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        treeTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                ConfigRow row = getSelectedConfigRow();
                this.step.showConfig(row == null ? null : row.getConfig());
            }
        });
        add(new JScrollPane(treeTable), BorderLayout.CENTER);
    }

    /**
     * The renderer of the rows that show the item.
     */
    protected abstract TableCellRenderer getRenderer(ConfigItem configItem);

    public ConfigStep getStep() {
        return step;
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }

    public void setRows(List<ConfigRow> rows) {
        treeTable.setModel(new TreeTableModel<ConfigRow>(rows));
    }

    /**
     * The top-level rows, in their current order.
     */
    public List<ConfigRow> getRows() {
        TreeTableModel model = treeTable.getTreeTableModel();
        return model == null ? new ArrayList<ConfigRow>() : ConfigRows.getChildRows((com.jidesoft.grid.ExpandableRow)model.getRoot());
    }

    public ConfigRow getSelectedConfigRow() {
        Row row = treeTable.getRowAt(treeTable.getSelectedRow());
        return row instanceof ConfigRow ? (ConfigRow)row : null;
    }

    /**
     * The selected row or the nearest row above it that holds an item (no group or link) of the
     * given type; null if there is none.
     */
    public ConfigRow getSelectedRow(ConfigType type) {
        Expandable row = getSelectedConfigRow();
        while (row instanceof ConfigRow) {
            ConfigItem config = ((ConfigRow)row).getConfig();
            if (config.getType() == type && !(config instanceof GroupConfig) && !(config instanceof LinkConfig)) {
                return (ConfigRow)row;
            }
            row = row.getParent();
        }
        return null;
    }

    public void selectRow(ConfigRow row) {
        int index = treeTable.getRowIndex(row);
        if (index >= 0) {
            treeTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    public void expandAll() {
        treeTable.expandAll();
    }
}
