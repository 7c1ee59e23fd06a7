package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

/**
 * Converts a file to its path and back; an empty text is no file.
 */
public class FileObjectConverter implements ObjectConverter {
    public String toString(Object object, ConverterContext context) {
        return object instanceof File ? ((File) object).getPath() : "";
    }

    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        return string == null || string.trim().length() == 0 ? null : new File(string.trim());
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }
}
