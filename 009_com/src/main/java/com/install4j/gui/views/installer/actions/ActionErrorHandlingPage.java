/*
 * Builds the property-grid rows that let a user edit an action's control-flow and error-handling
 * settings. addControlFlowProperties first takes the rows the superclass adds, then appends three
 * more rows. Each of the three is an anonymous SortableProperty whose getValue and setValue read
 * and write one field of the ActionEntry returned by getConfig. Because every row holds that entry
 * directly, an edit in the grid reaches the entry at once, with no separate save step on this
 * page.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.api.beans.Bean;
import com.install4j.beans.ActionEntry;
import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.install4j.gui.views.installer.beans.SortableProperty;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class ActionErrorHandlingPage extends PropertyPanel<ActionEntry> {

    /**
     * Category shared by the failure strategy and error message rows; the multi-exec row uses the
     * literal "Control flow" category instead, so it appears apart from them.
     */
    public static final String CATEGORY_NAME = "Error Handling";
    /**
     * Key strings handed to the SortableProperty constructors below, one per row.
     */
    public static final String MULTI_EXEC_KEY = ".install4j$multiExec";
    public static final String FAILURE_STRATEGY_KEY = ".install4j$failureStrategy";
    public static final String ERROR_MESSAGE_KEY = ".install4j$errorMessage";
    /**
     * Second constructor arguments of the three SortableProperty instances; each row gets a
     * different number.
     */
    private static final Integer MULTI_EXEC_ACTION_KEY = 20;
    private static final Integer FAILURE_STRATEGY_KEY_ACTION_KEY = 0;
    private static final Integer ERROR_MESSAGE_KEY_ACTION_KEY = 10;

    public ActionErrorHandlingPage(ActionsStep step) {
        super(step);
    }

    /**
     * Adds nothing, so the rows of this page come only from addControlFlowProperties.
     */
    @Override
    protected void addExtraProperties(Bean rootBean, List<Property> properties) {
    }

    @Override
    protected void addControlFlowProperties(List<Property> properties) {
        // The superclass rows go in first, so the three rows added below follow them in the list.
        super.addControlFlowProperties(properties);
        // Fetched once and captured by all three anonymous properties, so they all edit the same
        // entry.
        ActionEntry actionConfig = getConfig();
        addMultiExecProperty(actionConfig, properties);
        addFailureStrategyProperty(actionConfig, properties);
        addErrorMessageProperty(actionConfig, properties);
    }

    private void addMultiExecProperty(final ActionEntry actionConfig, List<Property> properties) {
        Property multiExecProperty = new SortableProperty(MULTI_EXEC_KEY, MULTI_EXEC_ACTION_KEY) {
            // The cast relies on the grid handing back a Boolean, matching the boolean type set
            // below.
            public void setValue(Object o) {
                actionConfig.setMultiExec((Boolean) o);
            }

            @Override
            public Object getValue() {
                return actionConfig.isMultiExec();
            }
        };
        // Tells the grid the value is a boolean, consistent with the Boolean cast in setValue.
        multiExecProperty.setType(boolean.class);
        multiExecProperty.setCategory("Control flow");
        multiExecProperty.setDisplayName("Can be executed multiple times");
        multiExecProperty.setDescription("If the action can be executed multiple times. If unselected, the action will only " +
                "be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens " +
                "ensure that a screen with actions is only shown once. However, if the \"Back button\" property is changed of if you " +
                "skip screens programatically, a screen might be shown multiple times.");
        properties.add(multiExecProperty);
    }

    private void addFailureStrategyProperty(final ActionEntry actionConfig, List<Property> properties) {
        // Registers an editor context for the FailureStrategy enum; it is attached to the row
        // below so that row edits enum values.
        EditorContext context = registerEnumContext(FailureStrategy.class);
        Property failureStrategyProperty = new SortableProperty(FAILURE_STRATEGY_KEY, FAILURE_STRATEGY_KEY_ACTION_KEY) {
            public void setValue(Object o) {
                actionConfig.setFailureStrategy((FailureStrategy) o);
            }

            @Override
            public Object getValue() {
                return actionConfig.getFailureStrategy();
            }
        };
        failureStrategyProperty.setType(FailureStrategy.class);
        failureStrategyProperty.setCategory(CATEGORY_NAME);
        failureStrategyProperty.setDisplayName("Failure strategy");
        failureStrategyProperty.setDescription("If an action fails (i.e. returns 'false'), the installer or uninstaller can continue, " +
                "quit, or ask the user what to do. If you select something other than 'Continue on failure', you should " +
                "enter an error message in the \"Error message\" property unless the action displays the error itself.");
        failureStrategyProperty.setEditorContext(context);
        properties.add(failureStrategyProperty);
    }

    private void addErrorMessageProperty(final ActionEntry actionConfig, List<Property> properties) {
        Property errorMessageProperty = new SortableProperty(ERROR_MESSAGE_KEY, ERROR_MESSAGE_KEY_ACTION_KEY) {
            public void setValue(Object o) {
                actionConfig.setErrorMessage((String) o);
            }

            @Override
            public Object getValue() {
                return actionConfig.getErrorMessage(false);
            }
        };
        // String type matches the String cast in setValue.
        errorMessageProperty.setType(String.class);
        errorMessageProperty.setCategory(CATEGORY_NAME);
        errorMessageProperty.setDisplayName("Error message");
        errorMessageProperty.setDescription("If the action fails, this error message is displayed to the user, otherwise the action fails silently.");
        properties.add(errorMessageProperty);
    }
}
