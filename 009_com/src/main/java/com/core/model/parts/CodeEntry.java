package com.core.model.parts;

import com.core.model.classpath.ClasspathEntry;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * An entry of the custom code of the installer, saved as an element named by its type.
 */
public abstract class CodeEntry extends ClasspathEntry {
    private static final String LOCATION_ATTRIBUTE = "location";

    private final String type;

    protected CodeEntry(ConfigContext context, String type) {
        super(context);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setJarFile(String jarFile) {
        setPath(jarFile);
    }

    /**
     * Adds the element of the entry to the parent.
     */
    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(type);
        writeFilePath(element, LOCATION_ATTRIBUTE, getPath(false));
        parent.addContent(element);
    }

    /**
     * Reads the entry from its own element.
     */
    @Override
    public void loadFromXml(Element element) {
        setPath(readFilePath(element, LOCATION_ATTRIBUTE, getPath(false)));
    }
}
