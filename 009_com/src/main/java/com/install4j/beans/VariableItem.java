/*
 * A named configuration item that holds one string value, written and read as the value attribute
 * after the base item's data; it is used as a ValueEntry.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.core.config.model.ConfigItem;
import com.support.shared.model.variables.ValueEntry;

import org.jdom.Element;

public class VariableItem extends ConfigItem implements ValueEntry {
    public static final String VARIABLE_NAME = "variable";
    private static final String VALUE_ATTRIBUTE = "value";
    private String value;

    /**
     * The name is set to "variable" and the value to "" until setValue or readElement replaces
     * them.
     */
    public VariableItem(final ConfigContext context) {
        super(context, "variable");
        this.value = "";
        this.setName("variable");
    }

    /**
     * Passes false to getDisplayName and returns its result.
     */
    public String getDisplayText() {
        return this.getDisplayName(false);
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Notifies listeners with the old and the new value before storing it.
     */
    public void setValue(final String value) {
        this.notifyChange("value", this.value, value);
        this.value = value;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeStringAttribute(element, "value", this.value);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.value = this.readStringAttribute(element, "value", this.value);
    }
}
