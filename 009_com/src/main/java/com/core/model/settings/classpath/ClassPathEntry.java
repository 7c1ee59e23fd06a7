package com.core.model.settings.classpath;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * An entry of a launcher's class path: a location, relative to the installation directory or
 * absolute, and whether the launcher stops with an error when it does not exist.
 */
public abstract class ClassPathEntry extends AbstractModel {
    private static final String LOCATION_ATTRIBUTE = "location";
    private static final String FAIL_ON_ERROR_ATTRIBUTE = "failOnError";

    private String path = "";
    private boolean checkExists = true;

    protected ClassPathEntry(ConfigContext context) {
        super(context);
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public void setPath(String path) {
        notifyStringChange(LOCATION_ATTRIBUTE, this.path, path);
        this.path = path;
    }

    /**
     * Whether the launcher checks that the entry exists and stops when it does not.
     */
    public boolean isCheckExists() {
        return checkExists;
    }

    public void setCheckExists(boolean checkExists) {
        notifyBooleanChange(FAIL_ON_ERROR_ATTRIBUTE, this.checkExists, checkExists);
        this.checkExists = checkExists;
    }

    public void setFailOnError(boolean failOnError) {
        setCheckExists(failOnError);
    }

    @Override
    public void saveToXml(Element element) {
        writeFilePath(element, LOCATION_ATTRIBUTE, path);
        writeBoolean(element, FAIL_ON_ERROR_ATTRIBUTE, checkExists);
    }

    @Override
    public void loadFromXml(Element element) {
        path = readFilePath(element, LOCATION_ATTRIBUTE, path);
        checkExists = readBoolean(element, FAIL_ON_ERROR_ATTRIBUTE, checkExists);
    }
}
