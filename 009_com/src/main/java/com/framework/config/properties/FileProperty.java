package com.framework.config.properties;

import com.framework.config.ConfigContext;
import com.framework.project.settings.InstallerLanguage;

import org.jdom.Element;

/**
 * A language setting of a media file with its localization file, the value of the property.
 */
public class FileProperty extends InstallerLanguage {

    public FileProperty(ConfigContext context) {
        super(context);
    }

    public String getValue(boolean resolve) {
        return getLocalizationFile(resolve);
    }

    public void setValue(String value) {
        setLocalizationFile(value);
    }

    public void writeTo(Element element) {
        saveToXml(element);
    }

    public void readFrom(Element element) {
        loadFromXml(element);
    }
}
