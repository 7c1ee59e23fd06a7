/*
 * Adds a condition expression and a rollback-barrier flag to a bean holder. The condition is
 * written as a child element and the flag as an attribute, after the data written by BeanHolder.
 * When a bean initializer runs, defaults taken from the bean descriptor replace both values.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.beans.Bean;
import com.common.ui.util.BeanAttributes;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom.Element;

public abstract class ConditionalBeanHolder<T extends Bean> extends BeanHolder<T> {
    private static final String CONDITION_ELEMENT = "condition";
    private static final String ROLLBACK_BARRIER_ELEMENT = "rollbackBarrier";
    private boolean rollbackBarrier;
    private String condition;

    protected ConditionalBeanHolder(final ConfigContext context, final T bean, final String name) {
        super(context, bean, name);
    }

    protected ConditionalBeanHolder(final ConfigContext context, final String name) {
        super(context, name);
    }

    /**
     * Runs from the BeanHolder constructor; it holds because condition has no field initializer to
     * overwrite it. rollbackBarrier keeps its default of false.
     */
    @Override
    protected void initDefaults() {
        this.condition = "";
    }

    public boolean isRollbackBarrier() {
        return this.rollbackBarrier;
    }

    public void setRollbackBarrier(final boolean rollbackBarrier) {
        this.notifyBooleanChange("rollbackBarrier", this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    /**
     * The expand flag is passed to resolveValue along with the raw stored expression.
     */
    public String getCondition(final boolean expand) {
        return this.resolveValue(this.condition, expand);
    }

    public void setCondition(final String condition) {
        this.notifyChange("condition", this.condition, condition);
        this.condition = condition;
    }

    @Override
    public void readElement(final Element element) {
        super.readElement(element);
        this.rollbackBarrier = this.readBooleanAttribute(element, "rollbackBarrier", this.rollbackBarrier);
        final Element conditionElement = element.getChild("condition");
        if (conditionElement != null) {
            this.condition = conditionElement.getText();
        }
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeBooleanAttribute(element, "rollbackBarrier", this.rollbackBarrier);
        final Element conditionElement = new Element("condition");
        conditionElement.setText(this.condition);
        element.addContent(conditionElement);
    }

    @Override
    protected void runBeanInitializer(final BeanInfo beanInfo) {
        super.runBeanInitializer(beanInfo);
        final BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        if (BeanAttributes.getValue(beanDescriptor, "defaultRollbackBarrier", false, Boolean.class)) {
            this.rollbackBarrier = true;
        }
        this.condition = BeanAttributes.getValue(beanDescriptor, "defaultConditionExpression", "", String.class);
    }
}
