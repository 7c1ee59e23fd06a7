package com.commons.framework.gui.table;

/**
 * How a table column looks: its name, preferred width, value type and whether it is editable;
 * built by chaining the setters.
 */
public class ColumnSpec {
    private String name = "";
    private int width = 100;
    private Class<?> type = Object.class;
    private boolean editable;
    private com.jidesoft.grid.EditorContext editorContext;

    public ColumnSpec name(String name) {
        this.name = name;
        return this;
    }

    public ColumnSpec width(int width) {
        this.width = width;
        return this;
    }

    public ColumnSpec type(Class<?> type) {
        this.type = type;
        return this;
    }

    public ColumnSpec editorContext(com.jidesoft.grid.EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public ColumnSpec editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public Class<?> getType() {
        return type;
    }

    public com.jidesoft.grid.EditorContext getEditorContext() {
        return editorContext;
    }

    public boolean isEditable() {
        return editable;
    }
}
