/*
 * Base bean info for form screens. It adds the title and subtitle under the messages category,
 * adds the form layout descriptors (fill, anchor, scrollable), sets the screen icons and validates
 * that a title is set. The constructor passes primary as true and secondary as false to
 * SystemScreenBeanInfo, whose constructor also registers this object as formComponentsInitializer
 * when the concrete subclass implements FormComponentsInitializer. The icons come from
 * getSmallIcon and getLargeIcon, which FormTemplateBeanInfo overrides to substitute template
 * icons.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.IconLoader;
import com.install4j.gui.views.installer.beaninfos.a.PropertyCategories;
import com.install4j.runtime.beans.screens.FormScreen;

import javax.swing.Icon;

public abstract class AbstractFormScreenBeanInfo extends SystemScreenBeanInfo implements BeanValidator {

    private static final Icon SMALL_ICON = IconLoader.loadIcon("form_screen_16.png");
    private static final Icon LARGE_ICON = IconLoader.loadIcon("form_screen_24.png");

    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_SUB_TITLE = "subTitle";
    public static final String PROPERTY_FILL_HORIZONTALLY = "fillHorizontally";
    public static final String PROPERTY_FILL_VERTICALLY = "fillVertically";
    public static final String PROPERTY_HORIZONTAL_ANCHOR = "horizontalAnchor";
    public static final String PROPERTY_VERTICAL_ANCHOR = "verticalAnchor";
    public static final String PROPERTY_SCROLLABLE = "scrollable";

    /**
     * Starts with a space so it can be appended directly after the last sentence of the title and
     * subtitle help texts.
     */
    private static final String CONSOLE_QUESTION_NOTE =
            " This question is also used by the console installer for presenting the screen.";

    protected AbstractFormScreenBeanInfo(String beanDisplayName, String beanDescription, String group, Integer order,
                                      Class<? extends FormScreen> beanClass) {
        // Primary and secondary are fixed to true and false; only the display name, description,
        // group, order and beanClass come from the subclass.
        super(beanDisplayName, beanDescription, group, true, false, order, beanClass);

        addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(PROPERTY_TITLE,
                beanClass,
                "Screen title",
                "The title of the screen, shown in a bold and larger font. Should be a concise subject." +
                        CONSOLE_QUESTION_NOTE)));
        addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(PROPERTY_SUB_TITLE,
                beanClass,
                "Screen subtitle",
                "The subtitle of the screen, shown below the title in a normal font. Should be a short question." +
                        CONSOLE_QUESTION_NOTE)));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTALLY, beanClass, "Fill horizontal space",
                "If set, the form will fill the entire horizontal extent of the screen. Otherwise, it will be added at the selected " +
                        "anchor and all form components will not be wider than their preferred widths.")));
        // Shown only while the FormScreen bean reports isFillHorizontal() as false. It is nested
        // under the fill property instead of being placed in the Form category through
        // categoryForm.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HORIZONTAL_ANCHOR, beanClass, "Horizontal anchor",
                "If \"Fill horizontal space\" is not selected, the form can be placed at different locations in the available space.").
                setParentProperty(PROPERTY_FILL_HORIZONTALLY).setVisibilityDiscriminator((bean, property) -> !((FormScreen) bean).isFillHorizontal()).
                setContext("horizontal"));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_FILL_VERTICALLY, beanClass, "Fill vertical space",
                "If set, the form will fill the entire vertical extent of the screen. Otherwise, it will be at the selected anchor. " +
                        "Note that form components always have their preferred heights when the \"Scrollable\" property is selected. " +
                        "If \"Fill vertical space\" is selected, the form starts at the top and any remaining space is empty.")));
        // Mirrors the horizontal anchor: visible only while isFillVertical() is false, with
        // context "vertical" instead of "horizontal".
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VERTICAL_ANCHOR, beanClass, "Vertical anchor",
                "If \"Fill vertical space\" is not selected, the form can be placed at different locations in the available space.")
                .setParentProperty(PROPERTY_FILL_VERTICALLY).setVisibilityDiscriminator((bean, property) -> !((FormScreen) bean).isFillVertical()).
                setContext("vertical"));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_SCROLLABLE, beanClass, "Scrollable",
                "If set, the form will be wrapped in a scroll pane. If not set, certain form components which can grow in the vertical direction " +
                        "(like the text area form component) can claim remaining vertical space. Please note that those components have to be configured accordingly.")));

        // Both getters are overridable and are called from this constructor, so an override runs
        // before the subclass constructor body. The overrides in FormTemplateBeanInfo read only
        // static fields and a constant-returning method, so they do not depend on subclass
        // instance fields being set.
        setIcons(getSmallIcon(), getLargeIcon());
    }

    protected Icon getSmallIcon() {
        return SMALL_ICON;
    }

    protected Icon getLargeIcon() {
        return LARGE_ICON;
    }

    /**
     * Appends a fixed explanation to what. For example, getGenericDescription("A screen") returns
     * "A screen to which form components can be added. By default, ...", so callers pass a
     * capitalized noun phrase with no trailing punctuation.
     */
    protected static String getGenericDescription(String what) {
        return what + " to which form components can be added. By default, form components are " +
                "layouted along the vertical axis, but you can use layout groups for greater flexibility. " +
                "Form components with user input are bound to installer variables " +
                "that can by referenced by other elements in the installer, for example by actions.";
    }

    /**
     * Private and static, unlike TabGroupBeanInfo.categoryTab. It mutates and returns the same
     * descriptor so it can be nested inside addPropertyDescriptor.
     */
    private static Install4JPropertyDescriptor categoryForm(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Form");
        return propertyDescriptor;
    }

    /**
     * checkNotEmpty on the title is the only rule, so an empty subtitle is accepted.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_TITLE, bean);
    }
}
