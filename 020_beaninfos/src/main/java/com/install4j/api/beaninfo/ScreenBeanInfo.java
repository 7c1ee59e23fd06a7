package com.install4j.api.beaninfo;

/**
 * Base of the bean infos of screens. The group is the category the screen is offered under; primary
 * and secondary tell whether the screen is offered in the main list and in the additional list,
 * order sorts it within its group, and the validator class checks the screen's settings.
 */
public abstract class ScreenBeanInfo extends Install4JBeanInfo {
    public static final String ATTRIBUTE_PRIMARY = "primary";
    public static final String ATTRIBUTE_SECONDARY = "secondary";
    public static final String ATTRIBUTE_ORDER = "order";
    public static final String ATTRIBUTE_VALIDATOR_CLASS = "validatorClass";
    public static final String ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT = "defaultPostActivationScript";

    protected ScreenBeanInfo(String displayName, String shortDescription, String group, boolean primary, boolean secondary, Integer order,
                             Class beanClass, Class validatorClass) {
        super(displayName, shortDescription, group, beanClass);
        getBeanDescriptor().setValue(ATTRIBUTE_PRIMARY, primary);
        getBeanDescriptor().setValue(ATTRIBUTE_SECONDARY, secondary);
        if (order != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ORDER, order);
        }
        if (validatorClass != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_VALIDATOR_CLASS, validatorClass);
        }
    }

    protected ScreenBeanInfo(String displayName, String shortDescription, String group, boolean primary, boolean secondary, Integer order,
                             Class beanClass) {
        this(displayName, shortDescription, group, primary, secondary, order, beanClass, null);
    }

    /**
     * The post-activation script that a newly added screen of this kind starts with.
     */
    public void setFormComponentCustomizerPlacement(CustomizerPlacement placement) {
        getBeanDescriptor().setValue("formComponentCustomizerPlacement", placement);
    }

    /**
     * The action that a newly added screen of this kind brings along, placed on the given screen
     * (or on this screen where that is null).
     */
    public void setAssociatedAction(String actionClassName, String targetScreenClassName) {
        getBeanDescriptor().setValue("associatedAction", actionClassName);
        getBeanDescriptor().setValue("associatedActionTargetScreen", targetScreenClassName);
    }

    public void setDefaultQuitAfterScreen(boolean quit) {
        getBeanDescriptor().setValue("defaultQuitAfterScreen", quit);
    }

    public void setDefaultRollbackBarrier(boolean rollbackBarrier) {
        getBeanDescriptor().setValue("defaultRollbackBarrier", rollbackBarrier);
    }

    public void setDefaultPostActivationScript(String script) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT, script);
    }
}
