/*
 * Abstract base for screens that show item descriptions. After SystemScreenBeanInfo is set up, the
 * constructor registers three font flags for the descriptions: bold, italic and smaller. Each flag
 * is placed in the "Description" property category through setDescriptionCategory before it is
 * added.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.screens.DescriptionScreen;

public abstract class DescriptionScreenBeanInfo extends SystemScreenBeanInfo {

    private static final String boldDescriptionName = "boldDescription";
    private static final String italicDescriptionName = "italicDescription";
    private static final String smallerDescriptionName = "smallerDescription";

    protected DescriptionScreenBeanInfo(String name, String description, String category, boolean enabledByDefault, boolean customizer,
                                        Integer sortKey, Class<? extends DescriptionScreen> screenClass, Class beanClass) {
        super(name, description, category, enabledByDefault, customizer, sortKey, (Class)screenClass, beanClass);

        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create(boldDescriptionName, getBeanClass(), "Bold font", "Use a bold font for the descriptions")));
        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create(italicDescriptionName, getBeanClass(), "Italic font", "Use an italic font for the descriptions")));
        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create(smallerDescriptionName, getBeanClass(), "Smaller font", "Use a smaller font for the descriptions")));
    }

    /**
     * Mutates and returns the same descriptor, so the call can sit inline inside
     * addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor setDescriptionCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Description");
        return descriptor;
    }
}
