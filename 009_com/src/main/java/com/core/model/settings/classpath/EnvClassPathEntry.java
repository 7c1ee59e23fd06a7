package com.core.model.settings.classpath;

import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * The value of an environment variable on the class path. A required variable that is not set
 * stops the launcher.
 */
public class EnvClassPathEntry extends ClassPathEntry {
    private static final String VARIABLE_ATTRIBUTE = "envVar";
    private static final String REQUIRED_ATTRIBUTE = "required";

    private String variableName = "";
    private boolean required;

    public EnvClassPathEntry(ConfigContext context) {
        super(context);
    }

    public String getVariableName(boolean resolve) {
        return resolveValue(variableName, resolve);
    }

    public void setVariableName(String variableName) {
        notifyStringChange(VARIABLE_ATTRIBUTE, this.variableName, variableName);
        this.variableName = variableName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        notifyBooleanChange(REQUIRED_ATTRIBUTE, this.required, required);
        this.required = required;
    }

    @Override
    public void saveToXml(Element element) {
        writeString(element, VARIABLE_ATTRIBUTE, variableName);
        writeBoolean(element, REQUIRED_ATTRIBUTE, required);
    }

    @Override
    public void loadFromXml(Element element) {
        variableName = readString(element, VARIABLE_ATTRIBUTE, variableName);
        required = readBoolean(element, REQUIRED_ATTRIBUTE, required);
    }
}
