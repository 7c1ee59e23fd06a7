package com.app.config.components.jvmsearch;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * A place to look for a JVM: an environment variable that names a Java home.
 */
public class EnvJavaSource extends AbstractModel {
    private static final String VARIABLE_ATTRIBUTE = "envVar";

    private String variableName = "";

    public EnvJavaSource(ConfigContext context) {
        super(context);
    }

    public String getVariableName(boolean resolve) {
        return resolveValue(variableName, resolve);
    }

    public void setVariableName(String variableName) {
        notifyStringChange(VARIABLE_ATTRIBUTE, this.variableName, variableName);
        this.variableName = variableName;
    }

    @Override
    public void saveToXml(Element element) {
        writeString(element, VARIABLE_ATTRIBUTE, variableName);
    }

    @Override
    public void loadFromXml(Element element) {
        variableName = readString(element, VARIABLE_ATTRIBUTE, variableName);
    }
}
