/*
 * Builds the property-sheet rows for an action node by adding three rows after the inherited
 * control-flow properties. These are "Can be executed multiple times" in the "Control Flow"
 * category, and "Failure strategy" and "Error message" in the "Error Handling" category. Each row
 * is an anonymous SortKeyProperty whose getValue and setValue read and write the ActionNode
 * captured when customizeProperties runs.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ConfigType;
import com.install4j.actions.FailureMode;
import com.install4j.gui.views.installer.editors2.ControlFlowProperties;
import com.install4j.gui.views.installer.editors2.SortKeyProperty;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class ActionProperties extends ControlFlowProperties<ActionNode> {
    public static final String ERROR_HANDLING = "Error Handling";

    /**
     * Public key constants that name the three added properties; each is passed to its
     * SortKeyProperty together with an order value.
     */
    public static final String MULTI_EXEC_KEY = ".install4j$multiExec";
    public static final String FAILURE_STRATEGY_KEY = ".install4j$failureStrategy";
    public static final String ERROR_MESSAGE_KEY = ".install4j$errorMessage";

    /**
     * Order values for the SortKeyProperty instances. The failure strategy (0) and error message
     * (10) share the Error Handling category, and multi-exec uses 20.
     */
    private static final Integer MULTI_EXEC_ORDER = 20;
    private static final Integer FAILURE_STRATEGY_ORDER = 0;
    private static final Integer ERROR_MESSAGE_ORDER = 10;

    public ActionProperties(ScreensAndActionsStep screensAndActionsStep) {
        super(screensAndActionsStep);
    }

    @Override
    public ConfigType getFlowType() {
        return ConfigType.ACTION;
    }

    @Override
    protected String getItemName() {
        return "is executed";
    }

    @Override
    protected ActionNode castTarget(AbstractBeanNode target) {
        return (ActionNode) target;
    }

    @Override
    protected void customizeProperties(List<Property> properties) {
        // The superclass properties are added first, so the three action properties are appended
        // after them in the list.
        super.customizeProperties(properties);
        // The anonymous properties keep this node, so they keep editing it even if the target
        // later changes, until customizeProperties runs again.
        final ActionNode actionConfig = getTarget();
        addMultiExecProperty(actionConfig, properties);
        addFailureStrategyProperty(actionConfig, properties);
        addErrorMessageProperty(actionConfig, properties);
    }

    private void addMultiExecProperty(final ActionNode actionConfig, List<Property> properties) {
        Property multiExec = new SortKeyProperty(MULTI_EXEC_KEY, MULTI_EXEC_ORDER) {
            public void setValue(Object value) {
                actionConfig.setMultiExec((Boolean) value);
            }

            @Override
            public Object getValue() {
                return actionConfig.isMultiExec();
            }
        };
        // Boolean.TYPE makes the editor pass a Boolean into setValue, matching the cast there.
        multiExec.setType(Boolean.TYPE);
        multiExec.setCategory("Control Flow");
        multiExec.setDisplayName("Can be executed multiple times");
        multiExec.setDescription("If the action can be executed multiple times. If unselected, the action will only be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens ensure that a screen with actions is only shown once. However, if the \"Back button\" property is changed of if you skip screens programatically, a screen might be shown multiple times.");
        properties.add(multiExec);
    }

    private void addFailureStrategyProperty(final ActionNode actionConfig, List<Property> properties) {
        // The editor context for the FailureMode enum is attached to the property below, and
        // setValue then casts the edited value to FailureMode.
        EditorContext context = enumContext(FailureMode.class);
        Property failureStrategy = new SortKeyProperty(FAILURE_STRATEGY_KEY, FAILURE_STRATEGY_ORDER) {
            public void setValue(Object value) {
                actionConfig.setFailureStrategy((FailureMode) value);
            }

            @Override
            public Object getValue() {
                return actionConfig.getFailureStrategy();
            }
        };
        failureStrategy.setType(FailureMode.class);
        failureStrategy.setCategory(ERROR_HANDLING);
        failureStrategy.setDisplayName("Failure strategy");
        failureStrategy.setDescription("If an action fails (i.e. returns 'false'), the installer or uninstaller can continue, quit, or ask the user what to do. " +
                "If you select something other than 'Continue on failure', you should enter an error message in the \"Error message\" property unless the action displays the error itself.");
        failureStrategy.setEditorContext(context);
        properties.add(failureStrategy);
    }

    private void addErrorMessageProperty(final ActionNode actionConfig, List<Property> properties) {
        Property errorMessage = new SortKeyProperty(ERROR_MESSAGE_KEY, ERROR_MESSAGE_ORDER) {
            public void setValue(Object value) {
                actionConfig.setErrorMessage((String) value);
            }

            @Override
            public Object getValue() {
                // Reads the message with the false argument, and setValue stores whatever String
                // the editor supplies.
                return actionConfig.getErrorMessage(false);
            }
        };
        errorMessage.setType(String.class);
        errorMessage.setCategory(ERROR_HANDLING);
        errorMessage.setDisplayName("Error message");
        errorMessage.setDescription("If the action fails, this error message is displayed to the user, otherwise the action fails silently.");
        properties.add(errorMessage);
    }
}
