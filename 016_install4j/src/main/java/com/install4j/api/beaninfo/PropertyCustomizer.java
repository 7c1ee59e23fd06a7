package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.awt.Window;

/**
 * Edits a property value in the edit dialog of the property table. The value object is changed in
 * place when the dialog is confirmed.
 */
public interface PropertyCustomizer {
    void setParentWindow(Window parentWindow);

    /**
     * The value to edit and the bean that holds it.
     */
    void setValue(Object value, Bean bean);

    /**
     * Writes the edits into the value; false keeps the dialog open.
     */
    boolean ok();

    boolean isModified();
}
