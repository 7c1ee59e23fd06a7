package com.framework.config;

import com.common.config.InstallerContext;
import com.common.config.VariableException;
import com.framework.beans.InstallerContext2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.jdom.Element;

/**
 * A section of a project: it knows its project, tells listeners of each change of its values
 * (the property name is the name the value is kept under in XML), and reads and writes its values
 * as attributes and child elements. Values can hold compiler variables, which are replaced
 * through the project's variable resolver when the value is asked for resolved.
 */
public abstract class ConfigBase {
    private transient InstallerContext2 context;
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private transient com.install4j.gui.views.common.ChangeTracker changeTracker;

    protected ConfigBase(InstallerContext2 context) {
        this.context = context;
    }

    protected ConfigBase(InstallerContext context) {
        this.context = context instanceof InstallerContext2 ? (InstallerContext2)context : null;
    }

    public InstallerContext2 getContext() {
        return context;
    }

    public InstallerContext2 getProject() {
        return context;
    }

    public void setProject(InstallerContext2 project) {
        this.context = project;
    }

    // XML: the section's content

    public void readXml(Element element) {
        readContent(element);
    }

    public void writeXml(Element element) {
        writeContent(element);
    }

    protected void readContent(Element element) {
    }

    protected void writeContent(Element element) {
    }

    public void read(Element element) {
        readXml(element);
    }

    public void write(Element element) {
        writeXml(element);
    }

    // listeners

    private PropertyChangeSupport support() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        support().addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        support().removePropertyChangeListener(listener);
    }

    public void addListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
    }

    public void registerListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    public void unregisterListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
    }

    /**
     * Tells the listeners of a change; equal old and new values tell nobody, except that two
     * nulls announce a change of a whole list.
     */
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        support().firePropertyChange(name, oldValue, newValue);
    }

    protected void firePropertyChange(String name, boolean oldValue, boolean newValue) {
        support().firePropertyChange(name, oldValue, newValue);
    }

    protected void firePropertyChange(String name, int oldValue, int newValue) {
        support().firePropertyChange(name, oldValue, newValue);
    }

    protected void fireStringChange(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireBooleanChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireBooleanChanged(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireIntChange(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void fireObjectChange(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyChange(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyIntChange(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void notifyBooleanChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void recordChange(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void recordChange(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void recordChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void updateString(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void updateInt(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void updateBoolean(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    /**
     * While a tracker is set, trackStringChange reports each old and new value to it.
     */
    public void beginTracking(com.install4j.gui.views.common.ChangeTracker changeTracker) {
        this.changeTracker = changeTracker;
    }

    public void endTracking(com.install4j.gui.views.common.ChangeTracker changeTracker) {
        if (this.changeTracker == changeTracker) {
            this.changeTracker = null;
        }
    }

    protected void trackStringChange(String name, String oldValue, String newValue) {
        if (changeTracker != null) {
            changeTracker.valueSet(oldValue, newValue);
        }
        firePropertyChange(name, oldValue, newValue);
    }

    protected void trackIntChange(String name, int oldValue, int newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void trackBooleanChange(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void setStringValue(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void setBooleanValue(String name, boolean oldValue, boolean newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void setObjectValue(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    // variables

    /**
     * The value with its compiler variables replaced when resolve is set, else as stored. Without
     * a project, or when a variable is unknown, the value is returned as stored.
     */
    protected String resolveValue(String value, boolean resolve) {
        if (!resolve || value == null || context == null || context.getVariableResolver() == null) {
            return value;
        }
        try {
            return context.getVariableResolver().resolveVariables(value, false);
        } catch (VariableException e) {
            return value;
        }
    }

    protected String resolve(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String resolveString(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String resolveExpression(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String resolveMessage(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String expand(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    protected String getExpandedValue(String value, boolean resolve) {
        return resolveValue(value, resolve);
    }

    /**
     * A resolved path is made absolute against the directory of the project file.
     */
    protected String resolveFilePath(String value, boolean resolve) {
        String resolved = resolveValue(value, resolve);
        if (!resolve || resolved == null || resolved.trim().length() == 0 || context == null || context.getProjectFile() == null) {
            return resolved;
        }
        File file = new File(resolved);
        return file.isAbsolute() ? resolved : new File(context.getProjectFile().getParentFile(), resolved).getPath();
    }

    // XML helpers: attributes

    protected static String readAttribute(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    protected static void writeAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    protected static String readString(Element element, String name, String defaultValue) {
        return readAttribute(element, name, defaultValue);
    }

    protected static void writeString(Element element, String name, String value) {
        writeAttribute(element, name, value);
    }

    protected static String getAttribute(Element element, String name, String defaultValue) {
        return readAttribute(element, name, defaultValue);
    }

    protected static void setAttribute(Element element, String name, String value) {
        writeAttribute(element, name, value);
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static boolean readBooleanAttribute(Element element, String name, boolean defaultValue) {
        return readBoolean(element, name, defaultValue);
    }

    protected static void writeBooleanAttribute(Element element, String name, boolean value) {
        writeBoolean(element, name, value);
    }

    protected static boolean getBooleanAttribute(Element element, String name, boolean defaultValue) {
        return readBoolean(element, name, defaultValue);
    }

    protected static void setBooleanAttribute(Element element, String name, boolean value) {
        writeBoolean(element, name, value);
    }

    protected static int readInt(Element element, String name, int defaultValue) {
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

    protected static void writeInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static int readIntAttribute(Element element, String name, int defaultValue) {
        return readInt(element, name, defaultValue);
    }

    protected static void writeIntAttribute(Element element, String name, int value) {
        writeInt(element, name, value);
    }

    /**
     * A path is kept with forward slashes, and read with the separator of this platform.
     */
    protected static String readPath(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value.replace('/', File.separatorChar);
    }

    protected static void writePath(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value.replace(File.separatorChar, '/'));
        }
    }

    /**
     * An enum constant by its name; an unknown name gives the default.
     */
    protected static <E extends Enum<E>> E readEnum(Element element, String name, E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null || defaultValue == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    protected static void writeEnum(Element element, String name, Enum<?> value) {
        if (value != null) {
            element.setAttribute(name, value.name());
        }
    }

    // XML helpers: child elements with text

    protected static String readText(Element element, String name, String defaultValue) {
        Element child = element.getChild(name);
        return child == null ? defaultValue : child.getText();
    }

    protected static void writeText(Element element, String name, String value) {
        if (value != null) {
            Element child = new Element(name);
            child.setText(value);
            element.addContent(child);
        }
    }

    private transient File baseDirectory;

    /**
     * The directory file choosers start in: the last one chosen, else the directory of the
     * project file; null if there is neither.
     */
    public File getBaseDirectory() {
        if (baseDirectory == null && context != null && context.getProjectFile() != null) {
            return context.getProjectFile().getParentFile();
        }
        return baseDirectory;
    }

    public void setBaseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }
}
