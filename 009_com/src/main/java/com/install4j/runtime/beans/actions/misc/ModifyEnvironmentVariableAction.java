package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Modify an environment variable on Windows" action; its properties are the ones its bean info describes.
 */
public class ModifyEnvironmentVariableAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private ModifyStringType type = ModifyStringType.APPEND;
    private String variableName;
    private String value;
    private boolean userSpecific;

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUserSpecific() {
        return userSpecific;
    }

    public void setUserSpecific(boolean userSpecific) {
        this.userSpecific = userSpecific;
    }
}
