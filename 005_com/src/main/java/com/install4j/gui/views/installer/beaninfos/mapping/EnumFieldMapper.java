/*
 * Lists the constants of a class as choices for a bean property. The choices are the public
 * uppercase fields whose value is exactly of that class, each labeled by its toString, under the
 * fixed context defaultEnumContext.
 */
package com.install4j.gui.views.installer.beaninfos.mapping;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EnumFieldMapper implements EnumerationMapper {
    private Class enumClass;

    public EnumFieldMapper(Class enumClass) {
        this.enumClass = enumClass;
    }

    public Class getEnumerationClass() {
        return enumClass;
    }

    public EnumerationMapEntry[] getEnumerationMapEntries() {
        List entries = new ArrayList();
        // getFields returns only public fields, including inherited ones, in no guaranteed order,
        // so the entries follow whatever order the runtime gives.
        Field[] fields = enumClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                Field field = fields[i];
                String name = field.getName();
                // only upper case constants holding an instance of the class itself are entries
                if (name.toUpperCase().equals(name)) {
                    // A non-static field throws here because the receiver is null, and the catch
                    // below skips it.
                    Object obj = field.get(null);

                    if (obj != null && obj.getClass() == enumClass) {
                        entries.add(new EnumerationMapEntry(obj.toString(), obj));
                    }
                }
            } catch (Exception e) {
                // ignore, cannot access static field
            }
        }
        return (EnumerationMapEntry[])entries.toArray(new EnumerationMapEntry[entries.size()]);
    }

    public String getContext() {
        return "defaultEnumContext";
    }
}
