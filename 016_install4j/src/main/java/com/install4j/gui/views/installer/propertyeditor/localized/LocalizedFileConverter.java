package com.install4j.gui.views.installer.propertyeditor.localized;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

/**
 * Shows a localized file as the path of its default file; a typed path becomes the default file.
 */
public class LocalizedFileConverter implements ObjectConverter {
    public String toString(Object object, ConverterContext context) {
        if (object instanceof LocalizedExternalFile && ((LocalizedExternalFile) object).getDefaultFile() != null) {
            return ((LocalizedExternalFile) object).getDefaultFile().getPath();
        }
        return "";
    }

    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    public Object fromString(String string, ConverterContext context) {
        return new LocalizedExternalFile(string == null || string.trim().length() == 0 ? null : new ExternalFile(string.trim()));
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return true;
    }
}
