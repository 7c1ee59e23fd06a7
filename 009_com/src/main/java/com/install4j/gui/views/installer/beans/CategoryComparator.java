package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders properties by category first, then by sort key, then by display name.
 */
public class CategoryComparator implements Comparator<Property> {
    private static final List PRIORITY_CATEGORIES = Arrays.asList("Error Handling", "Control flow");
    private BeanInfo beanInfo;

    public CategoryComparator(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
    }

    public int compare(Property property1, Property property2) {
        String category1 = property1.getCategory();
        String category2 = property2.getCategory();
        // indexOf gives -1 for any other category, so those sort first. For example, "General"
        // (-1) comes before "Error Handling" (0), which comes before "Control flow" (1).
        int prioIndex1 = PRIORITY_CATEGORIES.indexOf(category1);
        int prioIndex2 = PRIORITY_CATEGORIES.indexOf(category2);
        if (prioIndex1 != prioIndex2) {
            return prioIndex1 - prioIndex2;
        }

        int compare = category1.compareTo(category2);
        if (compare != 0) {
            return compare;
        } else {
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
            Integer sortKey1 = sortKeyOf(property1, propertyDescriptors);
            Integer sortKey2 = sortKeyOf(property2, propertyDescriptors);
            // A sort key decides only when both properties have one; otherwise display names
            // decide.
            if (sortKey1 != null && sortKey2 != null) {
                return sortKey1.compareTo(sortKey2);
            }
            return property1.getDisplayName().compareTo(property2.getDisplayName());
        }
    }

    /**
     * A SortableProperty's own key takes precedence over the descriptor's "sortKey" attribute.
     */
    private Integer sortKeyOf(Property property, PropertyDescriptor[] pd) {
        if (property instanceof SortableProperty) {
            return ((SortableProperty)property).getSortKey();
        }
        return findSortKey(property.getName(), pd);
    }

    private Integer findSortKey(String propertyName, PropertyDescriptor[] pd) {
        return BeanAttributes.getAttribute(PropertyPanel.findDescriptor(propertyName, pd), "sortKey", null, Integer.class);
    }
}
