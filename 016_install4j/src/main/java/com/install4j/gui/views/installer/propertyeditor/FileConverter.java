/*
 * Converts file property values to and from cell text. A file becomes its path and null becomes an
 * empty string. Text that is null or only whitespace becomes null; any other text becomes an
 * ExternalFile built from the untrimmed string, so " a.txt" keeps its leading space.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileConverter implements ObjectConverter {
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public String toString(Object object, ConverterContext context) {
        if (object != null) {
            return ((File) object).getPath();
        } else {
            return "";
        }
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        if (string == null || string.trim().length() == 0) {
            return null;
        }

        return new ExternalFile(string);
    }
}
