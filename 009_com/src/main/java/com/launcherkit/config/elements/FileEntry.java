package com.launcherkit.config.elements;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * A file element of a launcher configuration: a file that goes into the executable.
 */
public class FileEntry extends AbstractModel {
    private String path = "";

    /**
     * The kind is the caller's name for the entry; the settings save it under the element of its list.
     */
    public FileEntry(ConfigContext context, String kind) {
        super(context);
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public void setPath(String path) {
        notifyStringChange("path", this.path, path);
        this.path = path;
    }

    @Override
    public void saveToXml(Element element) {
        writePath(element, "path", path);
    }

    @Override
    public void loadFromXml(Element element) {
        path = readPath(element, "path", path);
    }
}
