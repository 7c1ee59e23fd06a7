package com.framework.beans.elements;

import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

import org.jdom.Element;

/**
 * An entry of a list of a project (such as a filter entry), kept as an element named by its entry
 * type with its path (or pattern) as an attribute.
 */
public abstract class EntryBean extends ConfigBase {
    public static final String PATH = "path";

    private final String entryType;
    private String path = "";

    protected EntryBean(InstallerContext2 context, String entryType) {
        super(context);
        this.entryType = entryType;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public String getPattern(boolean resolve) {
        return getPath(resolve);
    }

    public String getLocation(boolean resolve) {
        return getPath(resolve);
    }

    public void setPath(String path) {
        fireStringChange(PATH, this.path, path);
        this.path = path;
    }

    @Override
    public void writeXml(Element parent) {
        Element element = new Element(entryType);
        writeEntryContent(element);
        parent.addContent(element);
    }

    @Override
    public void readXml(Element element) {
        readEntryContent(element);
    }

    protected void writeEntryContent(Element parent) {
        writePath(parent, PATH, path);
    }

    protected void readEntryContent(Element bean) {
        path = readPath(bean, PATH, path);
    }

    protected static void writeEnumAttribute(Element element, String name, Enum<?> value) {
        writeEnum(element, name, value);
    }

    protected static <E extends Enum<E>> E readEnumAttribute(Element element, String name, E defaultValue) {
        return readEnum(element, name, defaultValue);
    }
}
