package com.welrovan.config.entries;

import com.common.context.LocationContext;
import com.welrovan.config.PathBase;

import org.jdom2.Element;

/**
 * A file the executable carries with it, under the element name it is written with.
 */
public class FileEntry extends PathBase {
    private final String elementName;
    private String path = "";

    public FileEntry(LocationContext parentConfig, String elementName) {
        super(parentConfig);
        this.elementName = elementName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Element toElement() {
        return new Element(elementName).setAttribute("path", path);
    }

    public String toString() {
        return path;
    }
}
