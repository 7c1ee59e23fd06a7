package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.model.Config;
import com.install4j.gui.views.common.ViewContext;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders a row of the installer tree: the icon of its kind, its name, a mark for a disabled or
 * startup entry, and the counts that subclasses append.
 */
public abstract class ScreenNode extends StyledLabel implements TreeCellRenderer, ListCellRenderer<Object> {
    private final boolean large;
    private final ViewContext context;

    public ScreenNode(boolean large, ViewContext context) {
        this.large = large;
        this.context = context;
    }

    public abstract Icon getIcon(boolean large, Object userObject);

    public ViewContext getViewContext() {
        return context;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        configure(value, value instanceof ScreenTreeItem ? ((ScreenTreeItem) value).getIndexInParent() : row);
        return this;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        configure(value, index);
        return this;
    }

    protected void configure(Object value, int index) {
        setIcon(getIcon(large, value));
        StyledLabelBuilder builder = new StyledLabelBuilder();
        if (value instanceof ScreenTreeItem) {
            ScreenTreeItem item = (ScreenTreeItem) value;
            Config config = item.getConfig();
            builder.add(item.toString(), config.isEnabled() ? Font.PLAIN : Font.ITALIC);
            if (isStartupScreen(config)) {
                builder.add(" [startup]", Font.ITALIC);
            }
            if (context != null && context.isShowIds()) {
                builder.add(" [ID " + config.getId() + "]", Font.PLAIN);
            }
            appendScreenCount(builder, item, index);
            appendActionCount(builder, item, index);
        } else {
            builder.add(String.valueOf(value), Font.PLAIN);
        }
        builder.configure(this);
    }

    protected void appendScreenCount(StyledLabelBuilder builder, ScreenTreeItem item, int indexInParent) {
    }

    protected void appendActionCount(StyledLabelBuilder builder, ScreenTreeItem config, int screenIndex) {
    }

    protected boolean isStartupScreen(Config config) {
        return false;
    }
}
