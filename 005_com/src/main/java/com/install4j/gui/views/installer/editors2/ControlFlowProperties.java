/*
 * Property editor base for conditional nodes that appends two control-flow properties to the list
 * the superclass builds: a script condition and a rollback-barrier flag. Each is an anonymous
 * SortKeyProperty that reads and writes straight through to the node getTarget returned while the
 * list was built. The condition carries sort key 0 and the barrier carries 10. Subclasses supply a
 * flow type and the item name used in the condition's description.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.actions.ConditionalNode;
import com.install4j.actions.ConfigType;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public abstract class ControlFlowProperties<T extends ConditionalNode> extends PropertyEditorPanel<T> {

    public static final String CONTROL_FLOW_CATEGORY = "Control Flow";
    public static final String CONDITION_KEY = ".install4j$conditionExpression";
    public static final String ROLLBACK_KEY = ".install4j$rollbackBarrier";

    private final static Integer CONDITION_SORT_KEY = 0;
    private final static Integer ROLLBACK_SORT_KEY = 10;

    protected ControlFlowProperties(BeanConfigPanel owner) {
        super(owner);
    }

    public abstract ConfigType getFlowType();
    protected abstract String getItemName();

    @Override
    protected void customizeProperties(List<Property> properties) {
        super.customizeProperties(properties);

        // Captured once as a final local, so the anonymous properties keep editing this node even
        // if the panel's target changes later.
        final ConditionalNode currentBeanConfig = getTarget();
        addConditionProperty(currentBeanConfig, properties);
        addRollbackProperty(currentBeanConfig, properties);
    }

    private void addConditionProperty(final ConditionalNode currentBeanConfig, List<Property> properties) {
        SortKeyProperty property = new SortKeyProperty(CONDITION_KEY, CONDITION_SORT_KEY) {
            public void setValue(Object value) {
                // The edited script value is stored as its string form.
                currentBeanConfig.setCondition(value.toString());
            }

            @Override
            public Object getValue() {
                // Wraps the condition, read with getCondition(false), in a ScriptProperty,
                // matching the type declared below.
                return new ScriptProperty(currentBeanConfig.getCondition(false));
            }
        };
        property.setType(ScriptProperty.class);
        property.setCategory(CONTROL_FLOW_CATEGORY);
        property.setDisplayName("Condition expression");
        // boolean.class matches the description, which skips the element when the script returns
        // false.
        property.setEditorContext(new ScriptEditorContext(boolean.class, null));

        String categoryName = currentBeanConfig.getCategory().getName(false);
        // Example: with category name "screen" and item name "shown", the text begins "This
        // expression is evaluated just before the screen shown."
        property.setDescription("This expression is evaluated just before the " + categoryName + " " + getItemName() + ". " +
                "If the expression or script returns false, the current " + categoryName + " will be skipped. " +
                "This expression or script should not have any side-effects, it will be called while another screen is still being displayed.");
        properties.add(property);
    }

    private void addRollbackProperty(final ConditionalNode currentBeanConfig, List<Property> properties) {
        SortKeyProperty property = new SortKeyProperty(ROLLBACK_KEY, ROLLBACK_SORT_KEY) {
            public void setValue(Object value) {
                // The cast unboxes, so the editor must supply a Boolean.
                currentBeanConfig.setRollbackBarrier((Boolean)value);
            }

            @Override
            public Object getValue() {
                return currentBeanConfig.isRollbackBarrier();
            }
        };
        // Declared as primitive boolean, while getValue returns the autoboxed Boolean from
        // isRollbackBarrier.
        property.setType(boolean.class);
        property.setCategory(CONTROL_FLOW_CATEGORY);
        property.setDisplayName("Rollback barrier");
        property.setDescription("If the " + currentBeanConfig.getCategory().getName(false) + " should be a rollback barrier. " +
                "When a rollback barrier is completed, none of the preceding actions will be rolled back. You can use this property to " +
                "prevent an incomplete rollback of complex changes or to protect actions from rollback when the user hits " +
                "\"Cancel\" in the post-install phase.");
        properties.add(property);
    }
}
