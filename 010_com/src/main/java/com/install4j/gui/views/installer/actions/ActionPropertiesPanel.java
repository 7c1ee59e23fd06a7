package com.install4j.gui.views.installer.actions;

import com.install4j.config.styles.ActionConfig;
import com.install4j.gui.views.installer.properties.ConfigProperty;
import com.install4j.gui.views.installer.properties.ControlFlowPropertyBuilder;
import com.install4j.gui.views.installer.properties.PropertyContext;
import com.jidesoft.grid.Property;

import java.util.List;

/**
 * The properties of the selected action: its bean properties, control flow, elevation and the
 * execution options of the action itself.
 */
public class ActionPropertiesPanel extends ControlFlowPropertyBuilder<ActionConfig> {
    public static final String MULTI_EXEC_KEY = "__install4j$multiExec";
    public static final String FAILURE_STRATEGY_KEY = "__install4j$failureStrategy";
    public static final String ERROR_MESSAGE_KEY = "__install4j$errorMessage";

    public ActionPropertiesPanel(PropertyContext propertyContext) {
        super(propertyContext);
    }

    private ActionConfig getAction() {
        return (ActionConfig)getTarget();
    }

    @Override
    protected String getActivationPhrase() {
        return "is executed";
    }

    @Override
    protected void addProperties(List<Property> result) {
        super.addProperties(result);
        ConfigProperty multiExec = new ConfigProperty(MULTI_EXEC_KEY, 30) {
            @Override
            public void setValue(Object o) {
                getAction().setMultiExec((Boolean)o);
            }

            @Override
            public Object getValue() {
                return getAction().isMultiExec();
            }
        };
        multiExec.setType(boolean.class);
        multiExec.setCategory(CONTROL_FLOW_CATEGORY);
        multiExec.setDisplayName("Can be executed multiple times");
        multiExec.setDescription("If the action is executed again when the user returns to its screen.");
        result.add(multiExec);

        ConfigProperty failureStrategy = new ConfigProperty(FAILURE_STRATEGY_KEY, 40) {
            @Override
            public void setValue(Object o) {
                getAction().setFailureStrategy((String)o);
            }

            @Override
            public Object getValue() {
                return getAction().getFailureStrategy();
            }
        };
        failureStrategy.setType(String.class);
        failureStrategy.setCategory(CONTROL_FLOW_CATEGORY);
        failureStrategy.setDisplayName("Failure strategy");
        failureStrategy.setDescription("What happens when the action fails.");
        result.add(failureStrategy);

        ConfigProperty errorMessage = new ConfigProperty(ERROR_MESSAGE_KEY, 50) {
            @Override
            public void setValue(Object o) {
                getAction().setErrorMessage((String)o);
            }

            @Override
            public Object getValue() {
                return getAction().getErrorMessage(false);
            }
        };
        errorMessage.setType(String.class);
        errorMessage.setCategory(CONTROL_FLOW_CATEGORY);
        errorMessage.setDisplayName("Error message");
        errorMessage.setDescription("The message shown when the action fails.");
        result.add(errorMessage);
    }
}
