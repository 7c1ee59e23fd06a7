package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.FailureStrategy;
import com.common.ui.util.BeanAttributes;

import java.beans.BeanInfo;

import org.jdom.Element;

public class ActionEntry extends ConditionalBeanHolder<Action> {
    public static final String ACTION_ELEMENT = "action";
    private static final String MULTI_EXEC_ATTRIBUTE = "multiExec";
    private static final String FAILURE_STRATEGY_ATTRIBUTE = "failureStrategy";
    private static final String ERROR_MESSAGE_ATTRIBUTE = "errorMessage";
    private boolean multiExec;
    private FailureStrategy failureStrategy;
    private String errorMessage;

    public ActionEntry(final ConfigContext context) {
        super(context, "action");
    }

    public ActionEntry(final ConfigContext context, final Action action) {
        super(context, action, "action");
    }

    @Override
    protected Action castBean(final Object bean) {
        return (Action) bean;
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        this.multiExec = false;
        this.failureStrategy = FailureStrategy.CONTINUE;
        this.errorMessage = "";
    }

    public boolean isMultiExec() {
        return this.multiExec;
    }

    public Boolean getMultiExec() {
        return this.multiExec;
    }

    public void setMultiExec(final boolean multiExec) {
        this.notifyBooleanChange("multiExec", this.multiExec, multiExec);
        this.multiExec = multiExec;
    }

    public FailureStrategy getFailureStrategy() {
        return this.failureStrategy;
    }

    /**
     * The failure strategy as the runtime reads it from the "cancelOnFail" attribute.
     */
    public FailureStrategy getCancelOnFail() {
        return this.failureStrategy;
    }

    public void setFailureStrategy(final FailureStrategy failureStrategy) {
        this.notifyChange("failureStrategy", this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    public String getErrorMessage(final boolean expand) {
        return this.resolveValue(this.errorMessage, expand);
    }

    public void setErrorMessage(final String errorMessage) {
        this.notifyChange("errorMessage", this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
    }

    @Override
    public void readElement(final Element element) {
        super.readElement(element);
        this.multiExec = this.readBooleanAttribute(element, MULTI_EXEC_ATTRIBUTE, this.multiExec);
        final String strategy = element.getAttributeValue(FAILURE_STRATEGY_ATTRIBUTE);
        if (strategy != null) {
            this.failureStrategy = FailureStrategy.valueOf(strategy);
        }
        this.errorMessage = this.readStringAttribute(element, ERROR_MESSAGE_ATTRIBUTE, this.errorMessage);
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeBooleanAttribute(element, MULTI_EXEC_ATTRIBUTE, this.multiExec);
        element.setAttribute(FAILURE_STRATEGY_ATTRIBUTE, this.failureStrategy.name());
        this.writeStringAttribute(element, ERROR_MESSAGE_ATTRIBUTE, this.errorMessage);
    }

    @Override
    protected void runBeanInitializer(final BeanInfo beanInfo) {
        super.runBeanInitializer(beanInfo);
        this.failureStrategy = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "defaultFailureStrategy", FailureStrategy.CONTINUE, FailureStrategy.class);
    }
}
