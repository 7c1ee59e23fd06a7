package com.install4j.config.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid bag settings of a form component on a form: whether it fills its cell, whether it takes
 * part in the layout, the name of its cell group, and the names of the component's properties that
 * the form shows for editing.
 */
public class GridBagConfig {
    private boolean fill;
    private LayoutMode layoutMode = LayoutMode.INCLUDE;
    private String group;
    private List<String> editableProperties = new ArrayList<>();

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setEditableProperties(List<String> editableProperties) {
        this.editableProperties = editableProperties;
    }
}
