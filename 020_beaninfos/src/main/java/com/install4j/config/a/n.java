package com.install4j.config.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid bag settings of a form component on a form: whether it fills its cell, whether it takes
 * part in the layout, the name of its cell group, and the names of the component's properties that
 * the form shows for editing.
 */
public class n {
    private boolean fill;
    private p layoutMode = p.INCLUDE;
    private String group;
    private List<String> editableProperties = new ArrayList<>();

    public void a(boolean fill) {
        this.fill = fill;
    }

    public void a(p layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void a(String group) {
        this.group = group;
    }

    public void a(List<String> editableProperties) {
        this.editableProperties = editableProperties;
    }
}
