// Stand-in for the JIDE commercial grid's Property: one named, typed value (or a category row) of a PropertyTable.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import com.jidesoft.converter.ConverterContext;

public abstract class Property implements Expandable {

    private String name;
    private String displayName;
    private String description;
    private String category;
    private Class type = String.class;
    private boolean editable = true;
    private EditorContext editorContext;
    private ConverterContext converterContext;
    private boolean categoryRow;
    private boolean expanded;
    private Property parent;
    private final List<Property> children = new ArrayList<Property>();

    protected Property() {
    }

    protected Property(String name) {
        this.name = name;
    }

    protected Property(String name, String description, Class type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    protected Property(String name, String description) {
        this(name, description, String.class, null);
    }

    protected Property(String name, String description, Class type) {
        this(name, description, type, null);
    }

    protected Property(String name, String description, Class type, String category, ConverterContext context) {
        this(name, description, type, category);
        this.converterContext = context;
    }

    protected Property(String name, String description, Class type, String category, ConverterContext context, List<Property> children) {
        this(name, description, type, category, context);
        for (Property child : children) {
            addChild(child);
        }
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public boolean hasValue() {
        return true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable && !categoryRow;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isCategoryRow() {
        return categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    public Expandable getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<Property> getChildren() {
        return children;
    }

    public void addChild(Property child) {
        child.parent = this;
        children.add(child);
    }

    public void addChildren(int index, List<Property> newChildren) {
        for (Property child : newChildren) {
            child.parent = this;
        }
        children.addAll(index < 0 ? children.size() : index, newChildren);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public Object getChildAt(int index) {
        return index < 0 || index >= children.size() ? null : children.get(index);
    }

    public int getChildIndex(Object child) {
        return children.indexOf(child);
    }

    public Object addChild(Object child) {
        addChild((Property) child);
        return child;
    }

    public boolean removeChild(Object child) {
        boolean removed = children.remove(child);
        if (removed) {
            ((Property) child).parent = null;
        }
        return removed;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void removeAllChildren() {
        for (Property child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public String toString() {
        return getDisplayName();
    }
}
