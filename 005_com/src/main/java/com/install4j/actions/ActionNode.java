/*
 * Configuration node for an installer Action, adding a multi-execution flag, a failure strategy
 * and an error message to the inherited condition and rollback-barrier settings. setDefaults
 * supplies CONTINUE and an empty message, and when a bean is attached the descriptor attributes
 * "defaultFailureStrategy" and "defaultErrorMessage" override them. The three values are written
 * and read after the inherited content of the node element. Setters fire a property change before
 * storing the new value.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.common.ui.util.BeanAttributes;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.FailureStrategy;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom.Element;

public class ActionNode extends ConditionalNode<Action> {
    public static final String TYPE = "action";
    private static final String MULTI_EXEC = "multiExec";
    private static final String FAILURE_STRATEGY = "failureStrategy";
    private static final String ERROR_MESSAGE = "errorMessage";

    private boolean multiExec = false;
    /**
     * failureStrategy and errorMessage have no initializers because setDefaults assigns them
     * during the superclass constructor; an initializer here would run afterwards and overwrite
     * that value.
     */
    private FailureMode failureStrategy;
    private String errorMessage;

    public ActionNode(InstallerContext2 project, Action action) {
        super(project, action, TYPE);
    }

    public ActionNode(InstallerContext2 project) {
        super(project, TYPE);
    }

    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean multiExec) {
        // Listeners are notified before the field changes, so a listener calling the getter still
        // sees the old value.
        firePropertyChange(MULTI_EXEC, this.multiExec, multiExec);
        this.multiExec = multiExec;
    }

    public FailureMode getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureMode failureStrategy) {
        firePropertyChange(FAILURE_STRATEGY, this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    public String getErrorMessage(boolean compile) {
        // The stored text goes through resolveMessage together with the compile flag.
        return resolveMessage(errorMessage, compile);
    }

    public void setErrorMessage(String errorMessage) {
        firePropertyChange(ERROR_MESSAGE, this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
    }

    @Override
    protected void setDefaults() {
        super.setDefaults();
        this.failureStrategy = FailureMode.CONTINUE;
        this.errorMessage = "";
    }

    @Override
    protected void initializeBean(BeanInfo beanInfo) {
        super.initializeBean(beanInfo);

        BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
        // The strategy's id is mapped through FailureMode.fromCode, e.g. id 2 gives QUIT; an
        // unknown id gives null and the current strategy stays.
        FailureStrategy defaultFailureStrategy = BeanAttributes.getAttribute(descriptor, "defaultFailureStrategy", null, FailureStrategy.class);
        if (defaultFailureStrategy != null) {
            FailureMode failureMode = FailureMode.fromCode(defaultFailureStrategy.getId());
            if (failureMode != null) {
                this.failureStrategy = failureMode;
            }
        }

        // Replaces errorMessage on each bean initialization, with an empty string when the
        // attribute is missing.
        this.errorMessage = BeanAttributes.getAttribute(descriptor, "defaultErrorMessage", "", String.class);
    }

    @Override
    protected Action wrapBean(Object beanObject) {
        // A plain cast: a non-Action object throws ClassCastException, which getBean and
        // createBean catch and print.
        return (Action) beanObject;
    }

    @Override
    public ConfigType getCategory() {
        return ConfigType.ACTION;
    }

    @Override
    public ConfigType getParentCategory() {
        return null;
    }

    @Override
    public void readContent(Element element) {
        super.readContent(element);
        multiExec = readBoolean(element, MULTI_EXEC, multiExec);
        failureStrategy = readEnum(element, FAILURE_STRATEGY, failureStrategy);
        // Unlike the other two fields, a missing errorMessage element resets the message to an
        // empty string rather than keeping the current one.
        errorMessage = readString(element, ERROR_MESSAGE, "");
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);

        writeBoolean(element, MULTI_EXEC, multiExec);
        writeEnum(element, FAILURE_STRATEGY, failureStrategy);
        writeString(element, ERROR_MESSAGE, errorMessage);
    }

}
