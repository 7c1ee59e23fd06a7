package com.core.model;

import com.common.config.AbstractVariableReplacer;
import com.common.config.VariableException;
import com.framework.config.ConfigContext;
import com.shared.util.enums.PersistentEnum;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.jdom.Element;

/**
 * Base of the parts of a project: knows the project it belongs to, tells listeners of changed
 * properties, resolves compiler variables and paths, and saves its values as attributes of XML
 * elements. Several names of a method are kept because the parts call it under each of them.
 */
public abstract class AbstractModel {
    private final ConfigContext context;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected AbstractModel(ConfigContext context) {
        this.context = context;
    }

    public ConfigContext getContext() {
        return context;
    }

    /**
     * A relative path means relative to the directory of the project file.
     */
    public static File resolvePath(String path, ConfigContext context) {
        File file = new File(path == null ? "" : path);
        if (!file.isAbsolute() && context != null && context.getProjectFile() != null) {
            file = new File(context.getProjectFile().getAbsoluteFile().getParentFile(), file.getPath());
        }
        return file;
    }

    /**
     * With resolve set, compiler variables in the value are replaced. A variable that cannot be
     * replaced is reported to the build's logger and the value is returned as it is.
     */
    public String resolveValue(String value, boolean resolve) {
        if (!resolve || value == null || context == null) {
            return value;
        }
        AbstractVariableReplacer replacer = context.getVariableReplacer();
        if (replacer == null) {
            return value;
        }
        try {
            return replacer.substitute(value, true);
        } catch (VariableException e) {
            if (replacer.getLogger() != null) {
                replacer.getLogger().log(e.getMessage(), false);
            }
            return value;
        }
    }

    public void saveToXml(Element element) {
    }

    public void loadFromXml(Element element) {
    }

    /**
     * Writes a section of the project into the root element of the project file.
     */
    public void saveSettings(Element root) {
    }

    /**
     * Reads a section of the project from the root element of the project file.
     */
    public void loadSettings(Element root) {
    }

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        addListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removeListener(listener);
    }

    public void registerListener(PropertyChangeListener listener) {
        addListener(listener);
    }

    public void unregisterListener(PropertyChangeListener listener) {
        removeListener(listener);
    }

    public void attachListener(PropertyChangeListener listener) {
        addListener(listener);
    }

    public void detachListener(PropertyChangeListener listener) {
        removeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        removeListener(listener);
    }

    /**
     * Listeners hear of the change only when the old and the new value differ.
     */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyChange(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireChange(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireBooleanChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireStringChange(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyBooleanChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyIntChange(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyStringChange(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    /**
     * A null value writes no attribute, so reading it back gives the default.
     */
    protected void writeString(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    protected String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    protected void writeStringAttribute(Element element, String name, String value) {
        writeString(element, name, value);
    }

    protected String readStringAttribute(Element element, String name, String defaultValue) {
        return readString(element, name, defaultValue);
    }

    protected void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    protected void writeBooleanAttribute(Element element, String name, boolean value) {
        writeBoolean(element, name, value);
    }

    protected boolean readBooleanAttribute(Element element, String name, boolean defaultValue) {
        return readBoolean(element, name, defaultValue);
    }

    protected void writeInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * A value that is no number gives the default.
     */
    protected int readInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Paths are saved with forward slashes so that a project moves between platforms.
     */
    protected void writeFilePath(Element element, String name, String path) {
        if (path != null) {
            element.setAttribute(name, path.replace('\\', '/'));
        }
    }

    protected String readFilePath(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value.replace('/', File.separatorChar);
    }

    protected void writePath(Element element, String name, String path) {
        writeFilePath(element, name, path);
    }

    protected String readPath(Element element, String name, String defaultValue) {
        return readFilePath(element, name, defaultValue);
    }

    protected <E extends Enum<E>> void writeEnum(Element element, String name, PersistentEnum<E> value) {
        if (value != null) {
            element.setAttribute(name, value.getValue());
        }
    }

    /**
     * An unknown code gives the default.
     */
    @SuppressWarnings("unchecked")
    protected <E extends Enum<E>> E readEnum(Element element, String name, E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null || !(defaultValue instanceof PersistentEnum)) {
            return defaultValue;
        }
        for (E constant : ((PersistentEnum<E>)defaultValue).all()) {
            if (((PersistentEnum<E>)constant).getValue().equals(value)) {
                return constant;
            }
        }
        return defaultValue;
    }
}
