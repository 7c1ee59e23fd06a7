/*
 * Base bean info for form components with a leading label. Each constructor forwards to
 * FormComponentBeanInfo and then adds five label descriptors (text, icon, icon-text gap, font
 * color, font), all placed in the "Label" category. Subclasses add their own descriptors
 * afterwards, so the label properties are registered first.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;

public abstract class AbstractLabelComponentBeanInfo extends FormComponentBeanInfo {
    /**
     * Protected so subclasses can refer to the label text and icon properties by these names. The
     * other three stay private.
     */
    protected final static String labelTextProperty = "labelText";
    protected final static String labelIconFileProperty = "labelIconFile";
    private final static String iconTextGapProperty = "iconTextGap";
    private final static String labelColorProperty = "labelColor";
    private final static String labelFontProperty = "labelFont";

    /**
     * The label descriptors are added after the super call, so they follow anything the superclass
     * registers.
     */
    protected AbstractLabelComponentBeanInfo(String name, String description, String category, Integer taskSteps, Class componentClass) {
        super(name, description, category, taskSteps, componentClass);
        addLabelProperties();
    }

    /**
     * Same as the other constructor, but also passes a customizer class to the superclass.
     */
    protected AbstractLabelComponentBeanInfo(String name, String description, String category, Integer taskSteps, Class componentClass, Class customizerClass) {
        super(name, description, category, taskSteps, componentClass, customizerClass);
        addLabelProperties();
    }

    /**
     * Adds the five descriptors in a fixed order. Every one goes through applyLabelCategory, so an
     * override of that method changes the category of all of them.
     */
    private void addLabelProperties() {
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(labelTextProperty, getBeanClass(), "Text",
                "The text of the label. Can be empty.")));
        // The chooser accepts only files, filtered to BeanInfoRegistrar.imageExtensions and shown
        // under "Image files".
        addPropertyDescriptor(applyLabelCategory(FilePropertyDescriptor.create(labelIconFileProperty, getBeanClass(), "Icon",
                "An image file with an icon for the label. Can be empty.", FileSelectionMode.FILES_ONLY, BeanInfoRegistrar.imageExtensions, "Image files")));
        // The gap is measured in pixels.
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(iconTextGapProperty, getBeanClass(), "Icon-text gap", "The gap between the label icon and the label text in pixels.")));
        // An empty color or font means the default is used, per the descriptor texts.
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(labelColorProperty, getBeanClass(), "Font color", "The color of the label font. If empty, the default color will be used.")));
        addPropertyDescriptor(applyLabelCategory(Install4JPropertyDescriptor.create(labelFontProperty, getBeanClass(), "Font", "The font of the label. If empty, the default font is used.")));
    }

    /**
     * Protected and non-final, so a subclass can override it to place label properties elsewhere.
     * It returns its argument for nesting.
     */
    protected Install4JPropertyDescriptor applyLabelCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Label");
        return descriptor;
    }

}
