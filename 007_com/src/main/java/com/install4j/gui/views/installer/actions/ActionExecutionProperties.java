/*
 * Builds the property-sheet rows for an ActionConfig by adding three entries after the base
 * class's rows: multiple execution, failure strategy and error message. Each entry is an anonymous
 * ConfigProperty whose getValue and setValue read and write the captured ActionConfig directly, so
 * edits in the sheet change the config at once. Failure strategy and error message share the
 * "Error Handling" category, while multiple execution goes under "Control Flow". The ORDER_
 * constants are passed to ConfigProperty as each row's order value.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.config.beans.ConfigEntry;
import com.install4j.config.beans.ConfigType;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.FailureStrategy;
import com.install4j.gui.views.installer.context.ViewContext;
import com.install4j.gui.views.installer.tree.ConfigProperty;
import com.install4j.gui.views.installer.tree.PropertyProvider;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class ActionExecutionProperties extends PropertyProvider<ActionConfig> {
    /**
     * This category is shared by the failure-strategy and error-message rows.
     */
    public static final String CATEGORY_ERROR_HANDLING = "Error Handling";
    /**
     * These are the keys under which the three rows are created. They are public so other code can
     * refer to the same rows.
     */
    public static final String MULTI_EXEC_PROPERTY_NAME = ".install4j$multiExec";
    public static final String FAILURE_STRATEGY_PROPERTY_NAME = ".install4j$failureStrategy";
    public static final String ERROR_MESSAGE_PROPERTY_NAME = ".install4j$errorMessage";

    /**
     * The order values are failure strategy 0, error message 10 and multi exec 20. Multi exec is
     * the only one in a different category.
     */
    private final static Integer ORDER_MULTI_EXEC = 20;
    private final static Integer ORDER_FAILURE_STRATEGY = 0;
    private final static Integer ORDER_ERROR_MESSAGE = 10;

    public ActionExecutionProperties(ViewContext viewContext) {
        super(viewContext);
    }

    @Override
    public ConfigType getActionType() {
        return ConfigType.ACTION;
    }

    @Override
    protected String getRunStateLabel() {
        return "is executed";
    }

    @Override
    protected ActionConfig toActionConfig(ConfigEntry configEntry) {
        // This is a plain cast; an entry that is not an ActionConfig throws ClassCastException.
        return (ActionConfig) configEntry;
    }

    @Override
    protected void addProperties(List<Property> properties) {
        // The base properties are added first, so they come before these three in the list.
        super.addProperties(properties);

        // The current config is read once and captured by all three anonymous properties. A later
        // change of selection needs a fresh call to addProperties.
        final ActionConfig actionConfig = getCurrentConfig();

        addMultiExecProperty(actionConfig, properties);
        addFailureStrategyProperty(actionConfig, properties);
        addErrorMessageProperty(actionConfig, properties);
    }

    private void addMultiExecProperty(final ActionConfig actionConfig, List<Property> properties) {
        Property multiExecProperty = new ConfigProperty(MULTI_EXEC_PROPERTY_NAME, ORDER_MULTI_EXEC) {
            // The sheet's value is cast to Boolean, matching the boolean.class type set below.
            public void setValue(Object value) {
                actionConfig.setMultiExec((Boolean) value);
            }

            public Object getValue() {
                return actionConfig.isMultiExec();
            }
        };
        multiExecProperty.setType(boolean.class);
        multiExecProperty.setCategory("Control Flow");
        multiExecProperty.setDisplayName("Can be executed multiple times");
        multiExecProperty.setDescription("If the action can be executed multiple times. If unselected, the action will only be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens ensure that a screen with actions that cannot be executed multiple times is only shown once. However, if the \"Back button\" property is changed of if you skip screens programatically, a screen might be shown multiple times.");
        properties.add(multiExecProperty);
    }

    private void addFailureStrategyProperty(final ActionConfig actionConfig, List<Property> properties) {
        // The editor context is built from the FailureStrategy type so the row can edit that type.
        // It is attached after the row is configured.
        EditorContext editorContext = createEditorContext(FailureStrategy.class);

        Property failureStrategyProperty = new ConfigProperty(FAILURE_STRATEGY_PROPERTY_NAME, ORDER_FAILURE_STRATEGY) {
            public void setValue(Object value) {
                actionConfig.setFailureStrategy((FailureStrategy) value);
            }

            public Object getValue() {
                return actionConfig.getFailureStrategy();
            }
        };
        failureStrategyProperty.setType(FailureStrategy.class);
        failureStrategyProperty.setCategory(CATEGORY_ERROR_HANDLING);
        failureStrategyProperty.setDisplayName("Failure strategy");
        failureStrategyProperty.setDescription("If an action fails (i.e. returns 'false'), the installer or uninstaller can continue, quit, or ask the user what to do. If you select something other than 'Continue on failure', you should enter an error message in the \"Error message\" property unless the action displays the error itself.");
        failureStrategyProperty.setEditorContext(editorContext);
        properties.add(failureStrategyProperty);
    }

    private void addErrorMessageProperty(final ActionConfig actionConfig, List<Property> properties) {
        // The row is typed String and its value is cast to String on write.
        Property errorMessageProperty = new ConfigProperty(ERROR_MESSAGE_PROPERTY_NAME, ORDER_ERROR_MESSAGE) {
            public void setValue(Object value) {
                actionConfig.setErrorMessage((String) value);
            }

            public Object getValue() {
                return actionConfig.getErrorMessage(false);
            }
        };
        errorMessageProperty.setType(String.class);
        errorMessageProperty.setCategory(CATEGORY_ERROR_HANDLING);
        errorMessageProperty.setDisplayName("Error message");
        errorMessageProperty.setDescription("If the action fails, this error message is displayed to the user, otherwise the action fails silently.");
        properties.add(errorMessageProperty);
    }

}
