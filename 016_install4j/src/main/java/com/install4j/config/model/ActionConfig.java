package com.install4j.config.model;

import com.install4j.config.ProjectConfig;

/**
 * An action of an installer application: its condition, whether it may run more than once and what
 * happens when it fails.
 */
public class ActionConfig extends Config {
    private String conditionExpression = "";
    private boolean multiExec;
    private FailureStrategy failureStrategy = FailureStrategy.CONTINUE;
    private String errorMessage = "";

    public ActionConfig(ProjectConfig project) {
        super(project, ScreenType.ACTION);
    }

    /**
     * The configuration of an action bean, named by the bean's class.
     */
    public ActionConfig(ProjectConfig project, com.install4j.api.actions.Action action) {
        this(project);
        setBean(action);
        setBeanClassName(action.getClass().getName());
    }

    public String getConditionExpression(boolean resolve) {
        return resolve(conditionExpression, resolve);
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean multiExec) {
        this.multiExec = multiExec;
    }

    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        this.failureStrategy = failureStrategy;
    }

    public String getErrorMessage(boolean resolve) {
        return resolve(errorMessage, resolve);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
