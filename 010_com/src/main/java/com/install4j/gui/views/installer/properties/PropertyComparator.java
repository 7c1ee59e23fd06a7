/*
 * Sorts property grid rows through a chain of tie-breakers: three category lists in fixed
 * precedence, then the category names, then sort keys and display names. ConfigProperty rows carry
 * their sort key directly. ConfiguredBeanProperty rows take it from the "sortKey" attribute of the
 * matching descriptor in their config's bean info. categoryOrder is read once, from the
 * "categorySortOrder" attribute of the bean descriptor.
 */
package com.install4j.gui.views.installer.properties;

import com.common.ui.util.BeanAttributes;
import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders by category first, then rows with a sort key by that key, then the others by display name.
 */
public class PropertyComparator implements Comparator {
    /**
     * Consulted first, so for these five categories its order takes precedence over the shared and
     * per-bean lists.
     */
    private static final List DEFAULT_CATEGORY_ORDER = Arrays.asList("Error Handling", "Control Flow", "GUI Options", "Privileges", "Screen Activation");
    private BeanInfo beanInfo;
    private List<String> categoryOrder;

    public PropertyComparator(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
        // A missing attribute gives an empty list, which never decides an order.
        this.categoryOrder = Arrays.asList((String[])BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "categorySortOrder", new String[0], String[].class));
    }

    public int compareProperties(Property p1, Property p2) {
        String category1 = p1.getCategory();
        String category2 = p2.getCategory();

        // Each list decides only when at least one of the two categories is in it. When neither
        // is, the difference is 0 and the next list is tried.
        int compareIndex = indexDifference(DEFAULT_CATEGORY_ORDER, category1, category2);
        if (compareIndex != 0) return compareIndex;

        compareIndex = indexDifference(com.install4j.gui.views.installer.beaninfos.common.BeanCategories.CATEGORY_ORDER, category1, category2);
        if (compareIndex != 0) return compareIndex;

        compareIndex = indexDifference(categoryOrder, category1, category2);
        if (compareIndex != 0) return compareIndex;

        // Categories found in no list fall back to alphabetical order.
        compareIndex = category1.compareTo(category2);
        if (compareIndex != 0) return compareIndex;

        PropertyDescriptor[] beanDescriptors1 = getBeanDescriptors(p1);
        PropertyDescriptor[] beanDescriptors2 = getBeanDescriptors(p2);
        Integer sortKey1 = getSortKey(p1, beanDescriptors1);
        Integer sortKey2 = getSortKey(p2, beanDescriptors2);
        // Rows with a sort key come first, ordered by the key; rows without one by display name.
        if (sortKey1 != null && sortKey2 != null) return sortKey1.compareTo(sortKey2);
        if (sortKey1 != null || sortKey2 != null) return sortKey1 != null ? -1 : 1;
        return p1.getDisplayName().compareTo(p2.getDisplayName());
    }

    private PropertyDescriptor[] getBeanDescriptors(Property property) {
        PropertyDescriptor[] beanDescriptors = null;
        if (property instanceof ConfiguredBeanProperty) {
            ConfiguredBeanProperty bp = (ConfiguredBeanProperty) property;
            beanDescriptors = bp.getConfig().getBeanInfo().getPropertyDescriptors();
        }
        return beanDescriptors;
    }

    /**
     * indexOf gives -1 for an absent entry, so an unlisted category sorts before a listed one.
     * Example: "Foo" against "Control Flow" gives -1 - 1 = -2, which puts "Foo" first.
     */
    private int indexDifference(List list, String s1, String s2) {
        return list.indexOf(s1) - list.indexOf(s2);
    }

    private Integer getSortKey(Property property, PropertyDescriptor[] beanDescriptors) {
        Integer sortKey;
        // ConfigProperty rows use their own key. Other rows get a key only when descriptors were
        // found for them, that is, for ConfiguredBeanProperty rows.
        if (property instanceof ConfigProperty) {
            sortKey = ((ConfigProperty) property).getSortKey();
        } else if (beanDescriptors != null) {
            sortKey = getSortKeyForName(property.getName(), beanDescriptors);
        } else {
            sortKey = null;
        }
        return sortKey;
    }

    private Integer getSortKeyForName(String name, PropertyDescriptor[] propertyDescriptors) {
        // Returns the descriptor's "sortKey" attribute, or null when it is absent.
        PropertyDescriptor propertyDescriptor = PropertyBuilder.findDescriptor(name, propertyDescriptors);
        return BeanAttributes.getAttribute(propertyDescriptor, "sortKey", null, Integer.class);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw comparator: both arguments are cast to Property.
        return compareProperties((Property)o1, (Property)o2);
    }
}
