/*
 * Builds enumeration entries for a class by reflection from its public constant fields, labeling
 * each entry with the value's toString, under a fixed context name.
 */
package com.install4j.gui.views.installer.beaninfos.enums;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassEnumerationMapper implements EnumerationMapper {

    private Class enumClass;

    public ClassEnumerationMapper(Class enumClass) {
        this.enumClass = enumClass;
    }

    public Class getEnumerationClass() {
        return enumClass;
    }

    public EnumerationMapEntry[] getEnumerationMapEntries() {
        List result = new ArrayList();
        // getFields also returns inherited public fields. Instance fields fail on get(null), and
        // the catch below skips them.
        Field[] fields = enumClass.getFields();
        for (Field field : fields) {
            try {
                String name = field.getName();
                // only upper case public fields holding an instance of the class are treated as constants
                if (name.toUpperCase().equals(name)) {
                    Object value = field.get(null);
                    // The exact class comparison leaves out values whose class is a subclass of
                    // the enumeration class.
                    if (value != null && value.getClass() == enumClass) {
                        result.add(new EnumerationMapEntry(value.toString(), value));
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return (EnumerationMapEntry[]) result.toArray(new EnumerationMapEntry[result.size()]);
    }

    public String getContext() {
        return "defaultEnumContext";
    }
}
