package com.install4j.gui.views.installer.beanproperties;

import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Comparator;

/**
 * Orders properties by category, then in the order of the bean info's property descriptors;
 * properties that the bean info does not describe come last, by name.
 */
public class PropertyComparator implements Comparator<Property> {
    private final BeanInfo beanInfo;

    public PropertyComparator(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
    }

    @Override
    public int compare(Property p1, Property p2) {
        int c = compareNullable(p1.getCategory(), p2.getCategory());
        if (c != 0) {
            return c;
        }
        int i1 = indexOf(p1.getName());
        int i2 = indexOf(p2.getName());
        if (i1 != i2) {
            return Integer.compare(i1, i2);
        }
        return compareNullable(p1.getName(), p2.getName());
    }

    private int indexOf(String name) {
        if (beanInfo != null && beanInfo.getPropertyDescriptors() != null) {
            PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                if (descriptors[i].getName().equals(name)) {
                    return i;
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    private static int compareNullable(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        return s2 == null ? 1 : s1.compareTo(s2);
    }
}
