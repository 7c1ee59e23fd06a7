/*
 * Adds control-flow rows on top of the styled-action rows: a condition expression, a rollback
 * barrier flag and, nested under that flag, an exit code. addProperties builds them in that order
 * and passes the rollback row to addExitCodeProperty. A subclass that overrides
 * addRollbackBarrierProperty must therefore still return a row that the exit code can be attached
 * to. Subclasses supply the activation phrase used in the condition description.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.styles.ControlFlowConfig;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public abstract class ControlFlowPropertyBuilder<T extends ControlFlowConfig> extends ConfigPropertyBuilder<T> {
    public static final String CONTROL_FLOW_CATEGORY = "Control Flow";
    public static final String CONDITION_EXPRESSION_KEY = "__install4j$conditionExpression";
    public static final String ROLLBACK_BARRIER_KEY = "__install4j$rollbackBarrier";
	public static final String ROLLBACK_BARRIER_TYPE_KEY = "__install4j$rollbackBarrierType";
    /**
     * Sort keys only order rows within one category: condition (0) comes before rollback barrier
     * (10). Key 11 belongs to the exit code row, which is nested under the rollback row.
     */
    private static final Integer CONDITION_SORT_KEY = 0;
    private static final Integer ROLLBACK_SORT_KEY = 10;
    private static final Integer EXIT_CODE_SORT_KEY = 11;

    protected ControlFlowPropertyBuilder(PropertyContext propertyContext) {
        super(propertyContext);
    }

    /**
     * Inserted after the element label in the condition description, as in "whether the <element>
     * <phrase>".
     */
    protected abstract String getActivationPhrase();

    @Override
    protected void addProperties(List<Property> result) {
        super.addProperties(result);

        addConditionExpressionProperty(result);
        Property rollbackProperty = addRollbackBarrierProperty(result);

		// Must run after the rollback row exists, because the exit code is added as a child of
		// that row and not to result.
		addExitCodeProperty(rollbackProperty);
	}

    private void addConditionExpressionProperty(List<Property> result) {
        // setValue stores the toString form of the edited value, so the value must not be null.
        // getValue wraps the stored expression in a new ScriptProperty on each call.
        ConfigProperty conditionExpressionProperty = new ConfigProperty(CONDITION_EXPRESSION_KEY, CONDITION_SORT_KEY) {
            @Override
            public void setValue(Object o) {
                ((ControlFlowConfig)getTarget()).setConditionExpression(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ControlFlowConfig)getTarget()).getConditionExpression(false));
            }
        };
        conditionExpressionProperty.setType(ScriptProperty.class);
        conditionExpressionProperty.setCategory(CONTROL_FLOW_CATEGORY);
        conditionExpressionProperty.setDisplayName("Condition expression");
        // The script editor is set up for a boolean result, matching the skip-on-false rule stated
        // in the description.
        conditionExpressionProperty.setEditorContext(new ScriptEditorContext(boolean.class, null));
        String elementLabel = getElementType().getLabel(false);
        conditionExpressionProperty.setDescription("This expression is evaluated to decide whether the " + elementLabel + " " + getActivationPhrase() + ". If the expression or script returns false, the current " + elementLabel + " will be skipped. This expression or script should not have any side-effects, it will be called while another screen is still being displayed.");
        result.add(conditionExpressionProperty);
    }

    protected Property addRollbackBarrierProperty(List<Property> result) {
        // Writes unbox the value from Boolean. getValue returns the config's flag autoboxed.
        ConfigProperty rollbackProperty = new ConfigProperty(ROLLBACK_BARRIER_KEY, ROLLBACK_SORT_KEY) {
            @Override
            public void setValue(Object o) {
                ((ControlFlowConfig)getTarget()).setRollbackBarrier((Boolean) o);
            }

            @Override
            public Object getValue() {
                return ((ControlFlowConfig)getTarget()).isRollbackBarrier();
            }
        };
        rollbackProperty.setType(boolean.class);
        rollbackProperty.setCategory(CONTROL_FLOW_CATEGORY);
        rollbackProperty.setDisplayName("Rollback barrier");
        rollbackProperty.setDescription(
                "If the " + getElementType().getLabel(false) + " should be a rollback barrier. " +
                "When a rollback barrier is completed, none of the preceding actions will be rolled back. You can use this property to " +
                "prevent an incomplete rollback of complex changes or to protect actions from rollback when the user hits \"Cancel\" in the post-install phase."
        );
        result.add(rollbackProperty);

		return rollbackProperty;
    }

    protected void addExitCodeProperty(Property rollbackProperty) {
		// Writes cast the value to Integer and store its int value; the row's declared type is
		// primitive int.
		ConfigProperty exitCodeProperty = new ConfigProperty(ROLLBACK_BARRIER_TYPE_KEY, EXIT_CODE_SORT_KEY) {
			@Override
			public void setValue(Object o) {
				((ControlFlowConfig)getTarget()).setRollbackBarrierType(((Integer) o).intValue());
			}

			@Override
			public Object getValue() {
				return ((ControlFlowConfig)getTarget()).getRollbackBarrierType();
			}
		};
		exitCodeProperty.setType(int.class);
		exitCodeProperty.setCategory(CONTROL_FLOW_CATEGORY);
		exitCodeProperty.setDisplayName("Exit code");
		exitCodeProperty.setDescription(
				"If the \"Rollback barrier\" property is selected, and a rollback terminates at this " + getElementType().getLabel(false) + ", this property determines the exit code of the installer. " +
                "By default, reaching a rollback barrier during a rollback is considered a success, but you can signal a failure by " +
                "specifying a non-zero exit code here."
		);
		// Visible only when the discriminator is Boolean.TRUE by identity; autoboxing true always
		// yields that instance.
		exitCodeProperty.setVisibilityDiscriminator((bean, discriminator) -> discriminator == Boolean.TRUE);
		// Added to the rollback row rather than to the result list, so it appears nested beneath
		// that row.
		rollbackProperty.addChild(exitCodeProperty);
	}
}
