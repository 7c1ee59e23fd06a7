package com.install4j.gui.views.installer.styles;

import com.install4j.config.styles.Style;
import com.install4j.gui.views.installer.properties.PropertyBuilder;
import com.install4j.gui.views.installer.properties.PropertyContext;
import com.install4j.gui.views.installer.properties.PropertyEditor;

/**
 * Provides the property editor of styles for the styles step.
 */
public class StyleEditorProvider {
    private final PropertyBuilder<Style> styleEditor;

    public StyleEditorProvider(PropertyContext propertyContext) {
        styleEditor = new PropertyBuilder<Style>(propertyContext) {
        };
    }

    public PropertyEditor getStyleEditor() {
        return styleEditor;
    }
}
