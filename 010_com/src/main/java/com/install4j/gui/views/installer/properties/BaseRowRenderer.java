package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Renders a config row (or a config item) with its icon and name, the details of its kind and,
 * when ids are shown, its id. Disabled items are drawn disabled.
 */
public abstract class BaseRowRenderer extends StyledTableCellRenderer {
    private final boolean expanded;
    private final ShowIdsProvider context;

    protected BaseRowRenderer(boolean expanded, ShowIdsProvider context) {
        this.expanded = expanded;
        this.context = context;
    }

    public abstract Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem);

    protected void appendDetails(StyledLabelBuilder builder, ConfigRow node, int column) {
    }

    /**
     * True if this renderer draws the item.
     */
    protected boolean isApplicable(ConfigItem configItem) {
        return true;
    }

    protected String getText(ConfigItem configItem) {
        return configItem.toString();
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        clearStyleRanges();
        ConfigRow node = value instanceof ConfigRow ? (ConfigRow)value : null;
        ConfigItem configItem = node != null ? node.getConfig() : value instanceof ConfigItem ? (ConfigItem)value : null;
        if (configItem == null) {
            return;
        }
        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add(getText(configItem));
        if (node != null) {
            appendDetails(builder, node, column);
        }
        if (context != null && context.isShowIds()) {
            builder.add(" [ID " + configItem.getDisplayedId() + "]", ShowIdsProvider.COLOR_ID);
        }
        builder.configure(this);
        setEnabled(configItem.isEnabled());
        setIcon(getNodeIcon(expanded, value, configItem));
    }
}
