/*
 * Named entry holding one string value, saved as a value attribute beside the superclass's
 * attributes and read back the same way.
 */
package com.install4j.config2;

import com.welneria.framework.gui.overridetable.NameValueProvider;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.NamedEntry;

import org.jdom.Element;

public class VariableEntry extends NamedEntry implements NameValueProvider {

    public static final String VARIABLE_TAG = "variable";
    private static final String VALUE_ATTR = "value";

    private String value = "";

    public VariableEntry(ProjectConfig rootConfig) {
        super(rootConfig, VARIABLE_TAG);
        // New variables start with this fixed name until renamed.
        setName("VARIABLE");
    }

    public String getName() {
        return getName(false);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String oldValue = this.value;
        // The field is assigned before the event fires, so a listener reading getValue during the
        // event already sees the new value.
        this.value = value;
        firePropertyChange(VALUE_ATTR, oldValue, value);
    }

    protected void saveExtra(Element el) {
        super.saveExtra(el);
        el.setAttribute(VALUE_ATTR, value);
    }

    protected void readExtra(Element el) {
        super.readExtra(el);
        // A missing value attribute keeps the current value, which is empty for a new entry.
        value = readAttribute(el, VALUE_ATTR, value);
    }

}
