package com.framework.config.entries;

import com.common.config.model.ConfigItem;
import com.framework.beans.InstallerContext2;

import java.io.File;

import org.jdom.Element;

/**
 * A file, directory or archive of custom code; the tag (its element name) tells which.
 */
public abstract class CustomCodeHandler extends ConfigItem implements ClasspathEntry, Cloneable {
    private static final String PATH = "location";

    private final String tag;
    private String path = "";

    protected CustomCodeHandler(InstallerContext2 project, String tag) {
        super(project);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getPath(boolean resolve) {
        return resolveFilePath(path, resolve);
    }

    public String getSource(boolean resolve) {
        return getPath(resolve);
    }

    public void setSource(String source) {
        setPath(source);
    }

    public void setPath(String path) {
        fireStringChange(PATH, this.path, path);
        this.path = path;
    }

    public void setFile(File file) {
        setPath(file.getPath());
    }

    public File getFile() {
        return new File(getPath(true));
    }

    /**
     * Adds the handler as an element named by its tag.
     */
    public void saveToXml(Element parent) {
        Element element = new Element(tag);
        writePath(element, PATH, path);
        parent.addContent(element);
    }

    public void loadFromXml(Element element) {
        path = readPath(element, PATH, path);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return path;
    }
}
