package com.framework.config.beans;

import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

import org.jdom.Element;

/**
 * An item of a project with a kind (its class key, the name of its XML element), a name and a
 * display name. The name is written only for named items; the item's own values are written by
 * writeItemContent, after the common ones.
 */
public abstract class ConfigBean extends ConfigBase implements Cloneable {
    public static final String NAME_KEY = "name";
    public static final String DISPLAY_NAME_KEY = "displayName";

    private final String classKey;
    private String name = "";
    private String displayName = "";

    protected ConfigBean(InstallerContext2 project, String classKey) {
        super(project);
        this.classKey = classKey;
    }

    public String getClassKey() {
        return classKey;
    }

    protected boolean isNamed() {
        return true;
    }

    /**
     * Whether the item is written when the project is exported.
     */
    protected boolean isExportable() {
        return true;
    }

    public String getName(boolean resolve) {
        return resolveValue(name, resolve);
    }

    public void setName(String name) {
        fireStringChange(NAME_KEY, this.name, name);
        this.name = name;
    }

    public String getDisplayName(boolean resolve) {
        String value = displayName == null || displayName.length() == 0 ? name : displayName;
        return resolveValue(value, resolve);
    }

    public void setDisplayName(String displayName) {
        fireStringChange(DISPLAY_NAME_KEY, this.displayName, displayName);
        this.displayName = displayName;
    }

    public String getLabel(boolean resolve) {
        return getDisplayName(resolve);
    }

    /**
     * The item as an element named by its class key.
     */
    public Element writeNode(Element parent) {
        Element element = new Element(classKey);
        writeContent(element);
        parent.addContent(element);
        return element;
    }

    /**
     * An item of a list is written as its own child element of the list's element; readXml reads
     * it back from that child.
     */
    @Override
    public void writeXml(Element parent) {
        writeNode(parent);
    }

    public void readNode(Element element) {
        readContent(element);
        postRead();
    }

    public void saveToXml(Element element) {
        writeContent(element);
    }

    public void loadFromXml(Element element) {
        readContent(element);
        postRead();
    }

    @Override
    protected void writeContent(Element parent) {
        if (isNamed()) {
            writeString(parent, NAME_KEY, name);
            if (displayName != null && displayName.length() > 0) {
                writeString(parent, DISPLAY_NAME_KEY, displayName);
            }
        }
        writeItemContent(parent);
    }

    @Override
    protected void readContent(Element parent) {
        if (isNamed()) {
            name = readString(parent, NAME_KEY, name);
            displayName = readString(parent, DISPLAY_NAME_KEY, displayName);
        }
        readItemContent(parent);
    }

    protected void writeItemContent(Element parentElement) {
    }

    protected void readItemContent(Element parentElement) {
    }

    /**
     * Called after the item was read.
     */
    public void postRead() {
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
