/*
 * Orders property sheet entries by category first, then by sort key within a category, then by
 * display name. Sort keys come from a SortKeyProperty itself or from the "sortKey" attribute of
 * the matching descriptor in the bean's BeanInfo.
 */
package com.install4j.gui.views.installer.editors2;

import com.common.ui.util.BeanAttributes;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PropertyComparator implements Comparator<Property> {
    /**
     * Fixed leading category order; a category not in this list has index -1.
     */
    private final static List CATEGORY_ORDER = Arrays.asList("Error Handling", "Control Flow", "Screen activation");
    private BeanInfo beanInfo;

    public PropertyComparator(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
    }

    public int compare(Property property1, Property property2) {
        String category1 = property1.getCategory();
        String category2 = property2.getCategory();

        int index1 = CATEGORY_ORDER.indexOf(category1);
        int index2 = CATEGORY_ORDER.indexOf(category2);
        // Listed categories follow the list order. An unlisted category gets -1 and so sorts
        // before all listed ones: "Other" against "Error Handling" gives -1 - 0 = -1. Two unlisted
        // categories both give -1 and fall through to the name comparison.
        if (index1 != index2) {
            return index1 - index2;
        }

        int i = category1.compareTo(category2);
        if (i != 0) {
            return i;
        }

        // Descriptors are fetched from the BeanInfo on each comparison.
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        Integer sortKey1 = sortKeyOf(property1, propertyDescriptors);
        Integer sortKey2 = sortKeyOf(property2, propertyDescriptors);

        // Properties with a sort key come before those without one and are ordered by the key.
        // Properties without a sort key are ordered by display name.
        if (sortKey1 != null && sortKey2 != null) {
            return sortKey1.compareTo(sortKey2);
        }
        if (sortKey1 != null || sortKey2 != null) {
            return sortKey1 != null ? -1 : 1;
        }

        return property1.getDisplayName().compareTo(property2.getDisplayName());
    }

    /**
     * A SortKeyProperty carries its own key; any other property uses the descriptor of the same
     * name, and gets null when that descriptor has no "sortKey" attribute.
     */
    private Integer sortKeyOf(Property property, PropertyDescriptor[] propertyDescriptors) {
        if (property instanceof SortKeyProperty) {
            return ((SortKeyProperty) property).getSortKey();
        } else {
            return sortKeyByName(property.getName(), propertyDescriptors);
        }
    }

    private Integer sortKeyByName(String name, PropertyDescriptor[] propertyDescriptors) {
        PropertyDescriptor descriptor = PropertyEditorPanel.findDescriptor(name, propertyDescriptors);
        return BeanAttributes.getAttribute(descriptor, "sortKey", null, Integer.class);
    }
}
