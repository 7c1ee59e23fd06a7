/*
 * Describes the standard installation components screen. The constructor passes ScreenSorter's
 * sort key for its bean class. It then adds three font flags (bold, italic and smaller) for the
 * component descriptions, each in the "Description" category. The class has no validator.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.ComponentsScreen;

public class ComponentsScreenBeanInfo extends ScreenBeanInfo {
    public ComponentsScreenBeanInfo() {
        // The static fields declared at the end of the class are already initialized here, because
        // static initialization finishes before any instance is constructed. This is why they can
        // be used inside the super call.
        super("Installation components", "A screen that displays all installation components and asks the user which components should be installed. " +
                "This screen will not be shown if no installation components are defined.", "Standard screens", false, false,
                ScreenSorter.getSortKey(componentsScreenBeanClass), componentsScreenBeanClass);
        addPropertyDescriptor(applyDescriptionCategory(Install4JPropertyDescriptor.create(boldDescriptionPropertyName, getBeanClass(),
                "Bold font", "Use a bold font for the descriptions")));
        addPropertyDescriptor(applyDescriptionCategory(Install4JPropertyDescriptor.create(italicDescriptionPropertyName, getBeanClass(),
                "Italic font", "Use an italic font for the descriptions")));
        addPropertyDescriptor(applyDescriptionCategory(Install4JPropertyDescriptor.create(smallerDescriptionPropertyName, getBeanClass(),
                "Smaller font", "Use a smaller font for the descriptions")));
    }

    /**
     * Sets the category and returns the same descriptor for inline use in addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor applyDescriptionCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Description");
        return propertyDescriptor;
    }

    private static final Class componentsScreenBeanClass = ComponentsScreen.class;

    private static final String boldDescriptionPropertyName = "boldDescription";
    private static final String italicDescriptionPropertyName = "italicDescription";
    private static final String smallerDescriptionPropertyName = "smallerDescription";
}
