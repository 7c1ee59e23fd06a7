/*
 * Converts between text and file values for property editing. Non-blank text becomes an
 * ExternalFile, and a value is shown by its File path.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class ExternalFileConverter implements ObjectConverter {
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public String toString(Object object, ConverterContext context) {
        // Null shows as an empty string; any non-null value must be a File or the cast throws.
        if (object != null) {
            return ((File) object).getPath();
        }
        return "";
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        // Null, empty or whitespace-only text such as "  " yields null rather than a file; other
        // text is kept as given, untrimmed.
        if ((string == null) || (string.trim().length() == 0)) {
            return null;
        }
        return new ExternalFile(string);
    }
}
