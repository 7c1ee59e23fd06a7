package com.install4j.gui.views.installer.propertyeditor.filesedit;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts an array of files to their paths separated by semicolons and back.
 */
public class FileArrayConverter implements ObjectConverter {
    public String toString(Object object, ConverterContext context) {
        if (!(object instanceof File[])) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (File file : (File[]) object) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(file.getPath());
        }
        return sb.toString();
    }

    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        List<File> files = new ArrayList<File>();
        if (string != null) {
            for (String path : string.split(";")) {
                if (path.trim().length() > 0) {
                    files.add(new File(path.trim()));
                }
            }
        }
        return files.toArray(new File[0]);
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }
}
