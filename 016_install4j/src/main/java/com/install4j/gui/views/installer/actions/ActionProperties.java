/*
 * Builds the property sheet entries specific to actions on top of the shared screen properties.
 * Each entry is an anonymous ScreenProperty whose getter and setter cast the page's current config
 * to ActionConfig on every call, so the sheet follows whichever action is selected. The entries
 * cover multiple execution, failure strategy and error message. propertyChanged watches the
 * failure strategy. When it becomes RETURN_TO_SCREEN while multiple execution is off, it asks the
 * user whether to switch multiple execution on.
 */
package com.install4j.gui.views.installer.actions;

import com.welneria.framework.gui.YesNoOption;
import com.install4j.IconLoader;
import com.install4j.config.model.ActionConfig;
import com.install4j.config.model.Config;
import com.install4j.config.model.FailureStrategy;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.applications.InstallerView;
import com.install4j.gui.views.installer.beanproperties.ScreenProperty;
import com.install4j.gui.views.installer.beanproperties.ScreenPropertiesBase;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;
import javax.swing.JOptionPane;

public class ActionProperties extends ScreenPropertiesBase {
    public static final String ERROR_HANDLING_CATEGORY = "Error Handling";

    /**
     * Property names carry the "__install4j$" prefix; propertyChanged matches
     * FAILURE_STRATEGY_PROPERTY by name and looks up MULTI_EXEC_PROPERTY through findProperty, so
     * renaming either constant changes both the property and those lookups.
     */
    public static final String MULTI_EXEC_PROPERTY = "__install4j$multiExec";
    public static final String FAILURE_STRATEGY_PROPERTY = "__install4j$failureStrategy";
    public static final String ERROR_MESSAGE_PROPERTY = "__install4j$errorMessage";

    /**
     * Order keys passed as the second ScreenProperty argument: failure strategy gets 0, error
     * message 10 and multi-exec 20.
     */
    private static final Integer ORDER_MULTI_EXEC = 20;
    private static final Integer ORDER_FAILURE_STRATEGY = 0;
    private static final Integer ORDER_ERROR_MESSAGE = 10;

    public ActionProperties(InstallerView installerView) {
        super(installerView);
    }

    @Override
    public ScreenType getType() {
        return ScreenType.ACTION;
    }

    @Override
    protected String getExecutionPhrase() {
        return "is executed";
    }

    protected ActionConfig asActionConfig(Config config) {
        return (ActionConfig)config;
    }

    /**
     * Base properties are added first, then the three action properties in this order; the raw
     * List receives ScreenProperty instances.
     */
    @Override
    protected void addProperties(List properties) {
        super.addProperties(properties);
        addMultiExecProperty(properties);
        addFailureStrategyProperty(properties);
        addErrorMessageProperty(properties);
    }

    private void addMultiExecProperty(List<Property> properties) {
        // The setter unboxes the incoming Boolean, so a null value fails with a
        // NullPointerException rather than clearing the flag.
        Property p = new ScreenProperty(MULTI_EXEC_PROPERTY, ORDER_MULTI_EXEC) {
            @Override
            public void setValue(Object o) {
                ((ActionConfig)ActionProperties.this.getCurrentConfig()).setMultiExec(((Boolean)o).booleanValue());
            }

            @Override
            public Object getValue() {
                return ((ActionConfig)ActionProperties.this.getCurrentConfig()).isMultiExec();
            }
        };
        p.setType(boolean.class);
        p.setCategory("Control Flow");
        p.setDisplayName("Can be executed multiple times");
        p.setDescription("If the action can be executed multiple times. If unselected, the action will only be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens ensure that a screen with actions that cannot be executed multiple times is only shown once. However, if the \"Back button\" property is changed of if you skip screens programmatically, a screen might be shown multiple times.");
        properties.add(p);
    }

    private void addFailureStrategyProperty(List<Property> properties) {
        // The editor context is built from the FailureStrategy enum, so the cell editor offers its
        // constants as choices.
        EditorContext failureStrategyCtx = enumEditorContextFor(FailureStrategy.class);

        Property p = new ScreenProperty(FAILURE_STRATEGY_PROPERTY, ORDER_FAILURE_STRATEGY) {
            @Override
            public void setValue(Object o) {
                ((ActionConfig)ActionProperties.this.getCurrentConfig()).setFailureStrategy((FailureStrategy)o);
            }

            @Override
            public Object getValue() {
                return ((ActionConfig)ActionProperties.this.getCurrentConfig()).getFailureStrategy();
            }
        };
        p.setType(FailureStrategy.class);
        p.setCategory(ERROR_HANDLING_CATEGORY);
        p.setDisplayName("Failure strategy");
        // The enum constants are concatenated through their toString, so the help text shows
        // whatever CONTINUE and RETURN_TO_SCREEN print as.
        p.setDescription("If an action fails (i.e. returns <tt>false</tt>), the installer or uninstaller can continue, quit, or ask the user what to do. If you select something other than \"" +
                FailureStrategy.CONTINUE + "\", you should enter an error " +
                "message in the \"Error message\" property unless the action displays the error itself.<p>" +
                "For \"" + FailureStrategy.RETURN_TO_SCREEN +
                "\", no further actions will be executed and the previous screen will " +
                "be displayed again. If the action is contained in the \"Startup\" node, the first screen will be shown.");
        p.setEditorContext(failureStrategyCtx);
        properties.add(p);
    }

    @Override
    protected void propertyChanged(PropertyChangeEvent propertyChangeEvent, PropertyDescriptor pd) {
        // The base handling runs first; the extra logic below reacts only to failure strategy
        // changes.
        super.propertyChanged(propertyChangeEvent, pd);
        if (propertyChangeEvent.getPropertyName().equals(FAILURE_STRATEGY_PROPERTY)) {
           FailureStrategy newValue = ((FailureStrategy)propertyChangeEvent.getNewValue());
            // Example: switching the strategy to RETURN_TO_SCREEN while multi-exec is false shows
            // the question; confirming sets multi-exec to true through the property setter. If
            // multi-exec is already true, nothing is shown. Any other strategy, including
            // switching away from RETURN_TO_SCREEN, leaves multi-exec unchanged.
            if (newValue == FailureStrategy.RETURN_TO_SCREEN) {
                // Returning to the screen runs the action again, so offer to allow multiple execution
                Property multiExecProperty = findProperty(MULTI_EXEC_PROPERTY);
                // findProperty may return null when the property is not on the sheet; the prompt
                // is then skipped.
                if (multiExecProperty != null) {
                    if (!(Boolean)multiExecProperty.getValue()) {
                        if (IconLoader.showQuestion(IconLoader.getParentWindow(), "Action only executes once", "This setting only makes sense if the action can execute multiple times.\nDo you want to set the \"" + multiExecProperty.getDisplayName() + "\" property of the action to \"true\"?", YesNoOption.YES, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE).isConfirmed())
                            multiExecProperty.setValue(Boolean.TRUE);
                    }
                }
            }
        }
    }

    private void addErrorMessageProperty(List<Property> properties) {
        Property p = new ScreenProperty(ERROR_MESSAGE_PROPERTY, ORDER_ERROR_MESSAGE) {
            @Override
            public void setValue(Object o) {
                ((ActionConfig)ActionProperties.this.getCurrentConfig()).setErrorMessage((String)o);
            }

            @Override
            public Object getValue() {
                // Reads the stored message through getErrorMessage(false); the setter stores the
                // String as given, including null.
                return ((ActionConfig)ActionProperties.this.getCurrentConfig()).getErrorMessage(false);
            }
        };
        p.setType(String.class);
        p.setCategory(ERROR_HANDLING_CATEGORY);
        p.setDisplayName("Error message");
        p.setDescription("If the action fails, this error message is displayed to the user, otherwise the action fails silently.");
        properties.add(p);
    }

    @Override
    protected Config toConfig(Config config) {
        return asActionConfig(config);
    }
}
