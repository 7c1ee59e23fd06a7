package com.base.gui.swing.table;

import com.jidesoft.grid.EditorContext;

/**
 * Header, preferred width, value type, editor context and editability of a table column, set in
 * a chain: new ColumnDefinition().withName("Name").withWidth(60).
 */
public class ColumnDefinition {

    private String name = "";
    private int width = 75;
    private Class type = Object.class;
    private EditorContext editorContext;
    private boolean editable;

    public ColumnDefinition withName(String name) {
        this.name = name;
        return this;
    }

    public ColumnDefinition withWidth(int width) {
        this.width = width;
        return this;
    }

    public ColumnDefinition withType(Class type) {
        this.type = type;
        return this;
    }

    public ColumnDefinition withEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public ColumnDefinition withEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public Class getType() {
        return type;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public boolean isEditable() {
        return editable;
    }
}
