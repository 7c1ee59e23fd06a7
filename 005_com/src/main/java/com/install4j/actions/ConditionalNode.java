/*
 * Base node for beans that carry a condition expression and a rollback-barrier flag, between
 * AbstractBeanNode and concrete nodes such as ActionNode. The condition starts empty and, when a
 * bean is attached, is replaced by the descriptor's "defaultConditionExpression";
 * "defaultRollbackBarrier" can switch the barrier on. Both are saved after the inherited content,
 * the condition as the text of a <condition> child element.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.api.beans.Bean;
import com.common.ui.util.BeanAttributes;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom.Element;

public abstract class ConditionalNode<T extends Bean> extends AbstractBeanNode<T> {
    private static final String CONDITION = "condition";
    private static final String ROLLBACK_BARRIER = "rollbackBarrier";
    private boolean rollbackBarrier;
    private String condition;

    protected ConditionalNode(InstallerContext2 project, T action, String typeId) {
        super(project, action, typeId);
    }

    protected ConditionalNode(InstallerContext2 project, String typeId) {
        super(project, typeId);
    }
    
    @Override
    protected void setDefaults() {
        // Runs inside the superclass constructor; the AbstractBeanNode version it does not call is
        // empty.
        this.condition = "";
    }

    public boolean isRollbackBarrier() {
        return rollbackBarrier;
    }

    public void setRollbackBarrier(boolean rollbackBarrier) {
        firePropertyChange(ROLLBACK_BARRIER, this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    public String getCondition(boolean compile) {
        // The stored expression goes through resolveExpression together with the compile flag.
        return resolveExpression(condition, compile);
    }

    public void setCondition(String condition) {
        firePropertyChange(CONDITION, this.condition, condition);
        this.condition = condition;
    }

    @Override
    public void readContent(Element element) {
        super.readContent(element);
        rollbackBarrier = readBoolean(element, ROLLBACK_BARRIER, rollbackBarrier);

        Element conditionElement = element.getChild(CONDITION);
        // A missing <condition> element keeps the current condition.
        if (conditionElement != null) {
            condition = conditionElement.getText();
        }

    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);

        writeBoolean(element, ROLLBACK_BARRIER, rollbackBarrier);

        Element conditionElement = new Element(CONDITION);
        conditionElement.setText(condition);
        element.addContent(conditionElement);
    }

    @Override
    protected void initializeBean(BeanInfo beanInfo) {
        super.initializeBean(beanInfo);

        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        // The attribute can only switch the barrier on; false or missing leaves the current value.
        if (BeanAttributes.getAttribute(beanDescriptor, "defaultRollbackBarrier", false, Boolean.class)) {
            rollbackBarrier = true;
        }
        // Replaces the condition on each bean initialization, with an empty string when the
        // attribute is missing.
        condition = BeanAttributes.getAttribute(beanDescriptor, "defaultConditionExpression", "", String.class);


    }

}
