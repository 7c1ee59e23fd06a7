/*
 * Converts property cell values between text and files. A value prints as its path, and null
 * prints as an empty string. Text that is null or only whitespace gives null; any other text
 * becomes an ExternalFile of the untrimmed string, so " a.txt" stays " a.txt".
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class ExternalFileConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object value, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object value, ConverterContext context) {
        if (value != null) {
            // The value is cast to File, so only File values, or subclasses of File, can be
            // printed.
            return ((File) value).getPath();
        } else {
            return "";
        }
    }

    @Override
    public boolean supportFromString(String value, ConverterContext context) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext context) {
        if (string == null || string.trim().length() == 0) {
            return null;
        } else {
            return new ExternalFile(string);
        }
    }
}
