package com.welrovan.model;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import java.io.File;

import org.jdom.Element;

/**
 * A native module bundled with a launcher, such as a library the launcher loads at start.
 */
public class ExtensionModule extends AbstractModel {
    private static final String ELEMENT = "extensionModule";

    private String sourceFile = "";

    public ExtensionModule(ConfigContext context) {
        super(context);
    }

    /**
     * Whether a module is set.
     */
    public boolean isDefined() {
        return sourceFile.trim().length() > 0;
    }

    public String getSourceFile(boolean resolve) {
        return resolveValue(sourceFile, resolve);
    }

    /**
     * The name the module has in the launcher's directory.
     */
    public String getFileName() {
        return new File(getSourceFile(true)).getName();
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeFilePath(element, "file", sourceFile);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element != null) {
            sourceFile = readFilePath(element, "file", sourceFile);
        }
    }
}
