package com.install4j.api.beaninfo;

/**
 * Bean info of an action. Besides the description it says whether the action is shown by
 * default, whether it can be used in server installers, from which uninstaller level on it is
 * offered and with which privileges it runs by default.
 */
public class ActionBeanInfo extends Install4JBeanInfo {
    public static final String ATTRIBUTE_DEBUG_ACTION = "debugAction";
    public static final String ATTRIBUTE_SERVER_ACTION = "serverAction";
    public static final String ATTRIBUTE_MIN_UNINSTALLER_LEVEL = "minUninstallerLevel";
    public static final String ATTRIBUTE_DEFAULT_ELEVATION_TYPE = "defaultActionElevationType";
    public static final String ATTRIBUTE_ELEVATION_TYPE_FIXED = "actionElevationTypeFixed";
    public static final String ATTRIBUTE_COMPLEMENTARY_STARTUP_LINK = "complementaryStartupLink";
    public static final String ATTRIBUTE_UNINSTALLER_STARTUP_ACTION = "uninstallerStartupAction";

    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean debugAction, boolean serverAction, Integer minUninstallerLevel, Class beanClass) {
        super(displayName, shortDescription, category, beanClass);
        getBeanDescriptor().setValue(ATTRIBUTE_DEBUG_ACTION, debugAction);
        getBeanDescriptor().setValue(ATTRIBUTE_SERVER_ACTION, serverAction);
        if (minUninstallerLevel != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_MIN_UNINSTALLER_LEVEL, minUninstallerLevel);
        }
        setDefaultActionElevationType(ActionElevationType.ELEVATE_TO_MAXIMUM, false);
    }

    /**
     * A fixed elevation type cannot be changed by the user.
     */
    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean debugAction, boolean serverAction, Integer minUninstallerLevel, Class beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, beanClass, customizerClass);
        getBeanDescriptor().setValue(ATTRIBUTE_DEBUG_ACTION, debugAction);
        getBeanDescriptor().setValue(ATTRIBUTE_SERVER_ACTION, serverAction);
        if (minUninstallerLevel != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_MIN_UNINSTALLER_LEVEL, minUninstallerLevel);
        }
        setDefaultActionElevationType(ActionElevationType.ELEVATE_TO_MAXIMUM, false);
    }

    /**
     * What the installer does by default when the action fails.
     */
    public void setDefaultFailureStrategy(FailureStrategy failureStrategy) {
        getBeanDescriptor().setValue("defaultFailureStrategy", failureStrategy);
    }

    public void setDefaultActionElevationType(ActionElevationType elevationType) {
        setDefaultActionElevationType(elevationType, false);
    }

    public void setDefaultActionElevationType(ActionElevationType elevationType, boolean fixed) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_ELEVATION_TYPE, elevationType);
        getBeanDescriptor().setValue(ATTRIBUTE_ELEVATION_TYPE_FIXED, fixed);
    }

    /**
     * The screen after which a newly added action of this kind is placed in the installer.
     */
    public void setInstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue("installerTargetScreen", screenClassName);
    }

    public void setUninstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue("uninstallerTargetScreen", screenClassName);
    }

    /**
     * The condition expression that a newly added action of this kind starts with.
     */
    public void setDefaultConditionExpression(String expression) {
        getBeanDescriptor().setValue("defaultConditionExpression", expression);
    }

    /**
     * The check box that the additional confirmations screen offers for this action, with its
     * label and an optional init script for the check box.
     */
    public void setAssociatedConfirmation(String label, String initScript) {
        getBeanDescriptor().setValue("associatedConfirmation", label);
        if (initScript != null) {
            getBeanDescriptor().setValue("associatedConfirmationInitScript", initScript);
        }
    }

    /**
     * The screen that a newly added action of this kind goes with.
     */
    public void setAssociatedScreen(String screenClassName) {
        getBeanDescriptor().setValue("associatedScreen", screenClassName);
    }

    /**
     * The startup action that a newly added action of this kind goes with, and whether it is
     * required.
     */
    public void setAssociatedStartupAction(String actionClassName, boolean required) {
        getBeanDescriptor().setValue("associatedStartupAction", actionClassName);
        getBeanDescriptor().setValue("associatedStartupActionRequired", Boolean.valueOf(required));
    }

    public ActionElevationType getDefaultActionElevationType() {
        return (ActionElevationType)getBeanDescriptor().getValue(ATTRIBUTE_DEFAULT_ELEVATION_TYPE);
    }
}
