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

    public void setDefaultActionElevationType(ActionElevationType elevationType, boolean fixed) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_ELEVATION_TYPE, elevationType);
        getBeanDescriptor().setValue(ATTRIBUTE_ELEVATION_TYPE_FIXED, fixed);
    }

    public ActionElevationType getDefaultActionElevationType() {
        return (ActionElevationType)getBeanDescriptor().getValue(ATTRIBUTE_DEFAULT_ELEVATION_TYPE);
    }
}
