package com.install4j.gui.views.installer.properties;

import com.install4j.config.ConfigDocument;
import com.install4j.config.styles.ConfigItem;

/**
 * Edits the properties of one config item at a time and knows their labels, editor types and
 * display texts, which the project report uses as well.
 */
public interface PropertyEditor {
    void initBean(ConfigItem config);

    ConfigDocument getDocument();

    /**
     * The label of the property with the given name, or null if the editor has no such property.
     */
    String getPropertyLabel(String name);

    /**
     * The value type of the property with the given name, or null.
     */
    Class getPropertyEditorClass(String name);

    /**
     * The text the editor shows for the value, or null if it shows the value's own text.
     */
    String getDisplayValue(String name, Object value);
}
