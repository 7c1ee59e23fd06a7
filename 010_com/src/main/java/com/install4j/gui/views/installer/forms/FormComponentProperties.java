package com.install4j.gui.views.installer.forms;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.styles.FormComponentConfig;
import com.install4j.gui.views.installer.properties.ConfigProperty;
import com.install4j.gui.views.installer.properties.PropertyBuilder;
import com.install4j.gui.views.installer.properties.PropertyContext;
import com.jidesoft.grid.Property;

import java.awt.Insets;
import java.util.List;

/**
 * The property grid of a form component: its bean properties followed by the scripts, the
 * re-initialization option and the insets of the form component itself.
 */
public class FormComponentProperties extends PropertyBuilder<FormComponentConfig> {
    public static final String INIT_SCRIPT_KEY = "__install4j$initScript";
    public static final String VISIBILITY_SCRIPT_KEY = "__install4j$visibilityScript";
    public static final String INIT_ONCE_ONLY_KEY = "__install4j$initOnceOnly";
    public static final String INSETS_KEY = "__install4j$insets";
    private static final String CATEGORY = "Form Component";

    public FormComponentProperties(PropertyContext propertyContext) {
        super(propertyContext);
    }

    private FormComponentConfig getFormComponent() {
        return (FormComponentConfig)getTarget();
    }

    @Override
    protected void addProperties(List<Property> result) {
        super.addProperties(result);
        ConfigProperty initScript = new ConfigProperty(INIT_SCRIPT_KEY, 10) {
            @Override
            public void setValue(Object o) {
                getFormComponent().setInitScript(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(getFormComponent().getInitScript(false));
            }
        };
        add(result, initScript, ScriptProperty.class, "Initialization script", "This script is called when the form component has been created.");

        ConfigProperty visibilityScript = new ConfigProperty(VISIBILITY_SCRIPT_KEY, 20) {
            @Override
            public void setValue(Object o) {
                getFormComponent().setVisibilityScript(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(getFormComponent().getVisibilityScript(false));
            }
        };
        add(result, visibilityScript, ScriptProperty.class, "Visibility script", "If the script returns false, the form component is hidden.");

        ConfigProperty initOnceOnly = new ConfigProperty(INIT_ONCE_ONLY_KEY, 30) {
            @Override
            public void setValue(Object o) {
                getFormComponent().setResetInitOnPrevious((Boolean)o);
            }

            @Override
            public Object getValue() {
                return getFormComponent().isResetInitOnPrevious();
            }
        };
        add(result, initOnceOnly, boolean.class, "Reset initialization on previous", "If the form component is initialized again when the user returns to the screen.");

        ConfigProperty insets = new ConfigProperty(INSETS_KEY, 40) {
            @Override
            public void setValue(Object o) {
                getFormComponent().setInsets((Insets)o);
            }

            @Override
            public Object getValue() {
                return getFormComponent().getInsets();
            }
        };
        add(result, insets, Insets.class, "Insets", "The space around the form component.");
    }

    private void add(List<Property> result, ConfigProperty property, Class type, String displayName, String description) {
        property.setType(type);
        property.setCategory(CATEGORY);
        property.setDisplayName(displayName);
        property.setDescription(description);
        result.add(property);
    }
}
