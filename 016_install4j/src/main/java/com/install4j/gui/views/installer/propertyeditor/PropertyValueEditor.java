package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.grid.Property;

/**
 * A dialog that edits the value of one property of the property table.
 */
public interface PropertyValueEditor {
    void setProperty(Property property);

    void setValue(Object value);

    Object getValue();
}
