package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

import org.jdom2.Element;

/**
 * A styled config item with a condition expression and rollback barrier settings.
 */
public abstract class ControlFlowConfig<T extends Bean> extends StyledActionConfig<T> {
    private static final String CONDITION_EXPRESSION = "conditionExpression";
    private static final String ROLLBACK_BARRIER = "rollbackBarrier";
    private static final String ROLLBACK_BARRIER_EXIT_CODE = "rollbackBarrierExitCode";

    private String conditionExpression = "";
    private boolean rollbackBarrier;
    private int rollbackBarrierType;

    protected ControlFlowConfig(ConfigRoot r, T bean, String localizationPrefix) {
        super(r, bean, localizationPrefix);
    }

    protected ControlFlowConfig(ConfigRoot parent, String localizationPrefix) {
        super(parent, localizationPrefix);
    }

    public String getConditionExpression(boolean resolve) {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        fireStringPropertyChange(CONDITION_EXPRESSION, this.conditionExpression, conditionExpression);
        this.conditionExpression = conditionExpression;
    }

    public boolean isRollbackBarrier() {
        return rollbackBarrier;
    }

    public void setRollbackBarrier(boolean rollbackBarrier) {
        firePropertyChange(ROLLBACK_BARRIER, this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    public int getRollbackBarrierType() {
        return rollbackBarrierType;
    }

    public void setRollbackBarrierType(int rollbackBarrierType) {
        firePropertyChange(ROLLBACK_BARRIER_EXIT_CODE, this.rollbackBarrierType, rollbackBarrierType);
        this.rollbackBarrierType = rollbackBarrierType;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        conditionExpression = ConfigElements.readText(element, CONDITION_EXPRESSION, "");
        rollbackBarrier = Boolean.parseBoolean(readString(element, ROLLBACK_BARRIER, "false"));
        rollbackBarrierType = Integer.parseInt(readString(element, ROLLBACK_BARRIER_EXIT_CODE, "0"));
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        ConfigElements.writeText(element, CONDITION_EXPRESSION, conditionExpression);
        writeString(element, ROLLBACK_BARRIER, String.valueOf(rollbackBarrier));
        writeString(element, ROLLBACK_BARRIER_EXIT_CODE, String.valueOf(rollbackBarrierType));
    }
}
