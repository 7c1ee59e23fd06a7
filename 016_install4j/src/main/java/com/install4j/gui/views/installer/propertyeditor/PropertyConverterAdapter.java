package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.api.beaninfo.PropertyConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

/**
 * Lets the property table convert values with a property converter of a bean info.
 */
public class PropertyConverterAdapter implements ObjectConverter {
    private final PropertyConverter propertyConverter;

    public PropertyConverterAdapter(PropertyConverter propertyConverter) {
        this.propertyConverter = propertyConverter;
    }

    public PropertyConverter getPropertyConverter() {
        return propertyConverter;
    }

    public String toString(Object object, ConverterContext context) {
        return propertyConverter.valueToString(object);
    }

    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        return propertyConverter.valueFromString(string);
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return propertyConverter.supportsFromString();
    }
}
