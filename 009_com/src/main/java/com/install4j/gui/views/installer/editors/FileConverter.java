/*
 * Converts between text and java.io.File values for property editing, with blank text meaning no
 * file.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileConverter implements ObjectConverter {
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public String toString(Object object, ConverterContext context) {
        // Null shows as an empty string, a File as its path.
        if (object != null) {
            return ((File) object).getPath();
        }
        return "";
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        // Text like " " trims to length 0 and gives null, while " a.txt" becomes a File with the
        // leading space kept.
        if ((string == null) || (string.trim().length() == 0)) {
            return null;
        }
        return new File(string);
    }
}
