/*
 * Converts property cell values between text and java.io.File. Null prints as "", and a file
 * prints as its path. Text of "lib/x.jar" gives new File("lib/x.jar"), while null or
 * whitespace-only text gives null.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

public class FileConverter implements ObjectConverter {
    @Override
    public boolean supportToString(Object value, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object value, ConverterContext context) {
        if (value != null) {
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
            return new File(string);
        }
    }
}
