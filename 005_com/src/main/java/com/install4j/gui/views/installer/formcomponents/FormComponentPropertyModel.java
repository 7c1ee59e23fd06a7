/*
 * Builds the property sheet for the form component config that is currently selected. On top of
 * the bean's own properties, it appends four inset properties in the Insets category and two
 * properties in the Initialization category. Each added property is an anonymous SortKeyProperty
 * that reads and writes the target config directly, so a sheet edit changes the config at once.
 * Several bean properties are hidden, and the Insets category is reported as hidden. Selecting a
 * property named Insets rebuilds its label to show the current inset values.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.FormComponentConfig;
import com.install4j.beans.InsetSide;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.install4j.gui.views.installer.editors2.SortKeyProperty;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class FormComponentPropertyModel extends PropertyEditorPanel<FormComponentConfig> {

    private static final String INSETS_CATEGORY = "Insets";
    private static final String INITIALIZATION_CATEGORY = "Initialization";

    public static final String INIT_SCRIPT_PROPERTY = ".install4j$initScript";
    public static final String INIT_ONCE_PROPERTY = ".install4j$initOnceOnly";
    /**
     * The inset key gets the side's string form appended, which gives one key per side.
     */
    public static final String INSET_PROPERTY = ".install4j$inset";

    /**
     * Sort keys 10 and 20 place the script ahead of the reset flag.
     */
    private static final Integer INIT_SCRIPT_ORDER = 10;
    private static final Integer INIT_ONCE_ORDER = 20;

    public FormComponentPropertyModel(FormComponentsView fileList) {
        super(fileList);
    }

    @Override
    public void propertySelected(Property property) {
        // Only the Insets entry is relabelled, and any other selection leaves names unchanged.
        if (property.getName().equals(INSETS_CATEGORY)) {
            property.setDisplayName(buildInsetsName());
        }
    }

    /**
     * The sides appear in the order top, left, bottom, right. For example, insets of 5, 10, 0 and
     * 10 give "Insets [5, 10, 0, 10]", and default insets give "Insets [default]".
     */
    private String buildInsetsName() {
        FormComponentConfig config = getTarget();
        StringBuilder insetsName = new StringBuilder(INSETS_CATEGORY);
        insetsName.append(" [");
        if (config.hasDefaultInsets()) {
            insetsName.append("default");
        } else {
            insetsName.append(config.getInset(InsetSide.TOP));
            insetsName.append(", ");
            insetsName.append(config.getInset(InsetSide.LEFT));
            insetsName.append(", ");
            insetsName.append(config.getInset(InsetSide.BOTTOM));
            insetsName.append(", ");
            insetsName.append(config.getInset(InsetSide.RIGHT));
        }
        insetsName.append("]");
        return insetsName.toString();
    }

    @Override
    protected boolean isTreeEditable() {
        return false;
    }

    @Override
    protected boolean isCategoryHidden(String category) {
        // Adds Insets to the categories the superclass already hides.
        return super.isCategoryHidden(category) || category.equals(INSETS_CATEGORY);
    }

    @Override
    protected FormComponentConfig castTarget(AbstractBeanNode bean) {
        return (FormComponentConfig)bean;
    }

    @Override
    protected boolean isHiddenProperty(String key) {
        // Removes these bean property keys from the sheet, while the superclass's hidden keys stay
        // hidden.
        return super.isHiddenProperty(key)
                || key.equals("context")
                || key.equals("formEnvironment")
                || key.equals("enabled")
                || key.equals("visible");
    }

    @Override
    protected void customizeProperties(List<Property> properties) {
        // The superclass builds its properties first, and the added ones are appended after them
        // to the same list.
        super.customizeProperties(properties);
        final FormComponentConfig formComponentConfig = getTarget();

        // Orders 1 to 4 give top, left, bottom, right, which is the same order buildInsetsName
        // uses.
        addInsetProperty(InsetSide.TOP, 1, formComponentConfig, properties);
        addInsetProperty(InsetSide.LEFT, 2, formComponentConfig, properties);
        addInsetProperty(InsetSide.BOTTOM, 3, formComponentConfig, properties);
        addInsetProperty(InsetSide.RIGHT, 4, formComponentConfig, properties);
        
        addInitScriptProperty(formComponentConfig, properties);
        addInitOnceProperty(formComponentConfig, properties);
        
    }

    private void addInsetProperty(final InsetSide insetType, Integer order, final FormComponentConfig formComponentConfig, List<Property> properties) {
        Property property = new SortKeyProperty(INSET_PROPERTY + insetType, order) {
            public void setValue(Object value) {
                // The value is cast to Integer, matching the int type set below.
                formComponentConfig.setInset(insetType, (Integer)value);
            }

            @Override
            public Object getValue() {
                return formComponentConfig.getInset(insetType);
            }
        };
        property.setType(int.class);
        property.setCategory(INSETS_CATEGORY);
        property.setDisplayName(insetType.toString());
        // The description uses the lower-cased name of the side.
        property.setDescription("The " + insetType.toString().toLowerCase() + " inset around the form component.");
        properties.add(property);
    }

    private void addInitScriptProperty(final FormComponentConfig formComponentConfig, List<Property> properties) {
        Property initScriptProperty = new SortKeyProperty(INIT_SCRIPT_PROPERTY, INIT_SCRIPT_ORDER) {
            public void setValue(Object value) {
                // The value must not be null, because its toString text is what gets stored.
                formComponentConfig.setInitScript(value.toString());
            }

            @Override
            public Object getValue() {
                // Wrapping the stored script in a ScriptProperty matches the ScriptProperty type
                // set below, so the sheet can use a script editor.
                return new ScriptProperty(formComponentConfig.getInitScript(false));
            }
        };
        initScriptProperty.setType(ScriptProperty.class);
        initScriptProperty.setCategory(INITIALIZATION_CATEGORY);
        initScriptProperty.setDisplayName("Initialization script");
        // The script is edited with a void return type and receives the config's script
        // parameters.
        initScriptProperty.setEditorContext(new ScriptEditorContext(void.class, formComponentConfig.getScriptParameters()));
        initScriptProperty.setDescription("A script that initializes the form component. " +
                "To configure the contained principal component, such as a JCheckBox, use the configurationObject parameter (if available). " +
                "This script will run after the internal initialization of the form component, just before the " +
                "component appears on the screen.");
        properties.add(initScriptProperty);
    }


    private void addInitOnceProperty(final FormComponentConfig formComponentConfig, List<Property> properties) {
        // Although its key is INIT_ONCE_PROPERTY, this property reads and writes the config's
        // reset-on-previous flag.
        Property initOnceProperty = new SortKeyProperty(INIT_ONCE_PROPERTY, INIT_ONCE_ORDER) {
            public void setValue(Object value) {
                formComponentConfig.setResetInitOnPrevious((Boolean)value);
            }

            @Override
            public Object getValue() {
                return formComponentConfig.isResetInitOnPrevious();
            }
        };
        initOnceProperty.setType(boolean.class);
        initOnceProperty.setCategory(INITIALIZATION_CATEGORY);
        initOnceProperty.setDisplayName("Reset initialization on previous");
        initOnceProperty.setDescription("If set, the component will be initialized each time " +
                "the user enters in the forward direction. Otherwise, the initialization will be performed only once. " +
                "This setting affects both the internal initialization as well as the initialization script.");
        properties.add(initOnceProperty);
    }


}
