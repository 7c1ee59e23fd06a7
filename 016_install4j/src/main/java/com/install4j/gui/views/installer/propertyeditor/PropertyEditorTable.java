package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.BeanEditorPanel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The property table of a bean editor. It keeps the child properties that are hidden below their
 * parent and the categories that start collapsed.
 */
public class PropertyEditorTable extends PropertyTable {
    private final BeanEditorPanel<?> editorPanel;
    private final boolean showDescription;
    private final Map<String, List<Property>> hiddenChildren = new HashMap<String, List<Property>>();
    private final Set<String> collapsedCategories = new HashSet<String>();

    public PropertyEditorTable(BeanEditorPanel<?> editorPanel, boolean showDescription) {
        this.editorPanel = editorPanel;
        this.showDescription = showDescription;
    }

    public BeanEditorPanel<?> getEditorPanel() {
        return editorPanel;
    }

    public boolean isShowDescription() {
        return showDescription;
    }

    /**
     * Parent property name -> its children that are not shown.
     */
    public Map<String, List<Property>> getHiddenChildren() {
        return hiddenChildren;
    }

    public void setCollapsedCategories(String[] categories) {
        collapsedCategories.clear();
        if (categories != null) {
            collapsedCategories.addAll(Arrays.asList(categories));
        }
    }

    public boolean isCategoryCollapsed(String category) {
        return collapsedCategories.contains(category);
    }
}
