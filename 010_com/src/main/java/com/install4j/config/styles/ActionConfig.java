package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

import org.jdom2.Element;

/**
 * An action of a screen or of the startup sequence.
 */
public class ActionConfig extends ActionBaseConfig<Bean> {
    public static final String FAILURE_STRATEGY_CONTINUE = "continue";

    private boolean multiExec;
    private String failureStrategy = FAILURE_STRATEGY_CONTINUE;
    private String errorMessage = "";

    public ActionConfig(ConfigRoot root) {
        super(root, "action");
    }

    public ActionConfig(ConfigRoot root, Bean action) {
        super(root, action, "action");
    }

    @Override
    public ConfigType getType() {
        return ConfigType.ACTION;
    }

    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean multiExec) {
        firePropertyChange("multiExec", this.multiExec, multiExec);
        this.multiExec = multiExec;
    }

    public String getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(String failureStrategy) {
        fireStringPropertyChange("failureStrategy", this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    public String getErrorMessage(boolean resolve) {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        fireStringPropertyChange("errorMessage", this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        multiExec = Boolean.parseBoolean(readString(element, "multiExec", "false"));
        failureStrategy = readString(element, "failureStrategy", FAILURE_STRATEGY_CONTINUE);
        errorMessage = readString(element, "errorMessage", "");
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "multiExec", String.valueOf(multiExec));
        writeString(element, "failureStrategy", failureStrategy);
        writeString(element, "errorMessage", errorMessage);
    }
}
