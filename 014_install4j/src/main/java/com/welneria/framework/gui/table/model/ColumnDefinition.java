package com.welneria.framework.gui.table.model;

import javax.swing.table.TableCellRenderer;

/**
 * Name, width, value type, renderer and editability of one table column, set with chained calls.
 * A width of -1 leaves the column at the table's default width.
 */
public class ColumnDefinition {
    private String name = "";
    private int width = -1;
    private int maxWidth = -1;
    private Class type = Object.class;
    private Class<? extends TableCellRenderer> renderer;
    private boolean editable;

    public ColumnDefinition name(String name) {
        this.name = name;
        return this;
    }

    public ColumnDefinition width(int width) {
        this.width = width;
        return this;
    }

    public ColumnDefinition maxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ColumnDefinition type(Class type) {
        this.type = type;
        return this;
    }

    public ColumnDefinition renderer(Class<? extends TableCellRenderer> renderer) {
        this.renderer = renderer;
        return this;
    }

    public ColumnDefinition editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public Class getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * A new renderer of the configured class, or null if the column uses the table's default renderer.
     */
    public TableCellRenderer createRenderer() {
        if (renderer == null) {
            return null;
        }
        try {
            return renderer.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
