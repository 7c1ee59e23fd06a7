/*
 * Abstract base for application bean infos that registers a shared set of categorized properties
 * and validates the custom-icon settings. Through the boolean constructor a subclass decides
 * whether the common properties are added at once or later. Adding them later lets it insert its
 * own descriptors first and then call addCommonProperties itself. The in... helpers only set a
 * category name and return the same descriptor, so they can wrap a create call inline.
 * validateBean uses useCustomIcon to decide whether the two icon file properties must be filled.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;

/**
 * Bean information for the <code>Application</code> class.
 *
 */
public abstract class ApplicationBeanInfo extends Install4JBeanInfo implements BeanValidator {
    /**
     * Public so callers outside this class can use the same tab name that reportMissingIcon
     * attaches to its exceptions.
     */
    public static final String customIconTabName = "Custom Icon";

    private static final String unattendedProp = "allowUnattended";
    private static final String consoleProp = "allowConsole";
    private static final String headerImageProp = "customHeaderImage";
    private static final String frameWidthProp = "frameWidth";
    private static final String frameHeightProp = "frameHeight";
    private static final String vmParamsProp = "vmParameters";
    private static final String watermarkProp = "watermark";
    private static final String resizableProp = "resizable";
    private static final String useCustomIconProp = "useCustomIcon";
    private static final String icon16Prop = "customPngIcon16File";
    private static final String icon32Prop = "customPngIcon32File";

    /**
     * Convenience constructor that always adds the common properties directly after the superclass
     * is set up.
     */
    protected ApplicationBeanInfo(String displayName, Class beanClass) {
        this(displayName, beanClass, true);
    }

    /**
     * Pass false when a subclass must register its own descriptors before the common ones; that
     * subclass must then call addCommonProperties itself, or those properties are never added.
     */
    protected ApplicationBeanInfo(String displayName, Class beanClass, boolean addCommonProperties) {
        super(displayName, "Application", null, true, false, null, beanClass);
        if (addCommonProperties) {
            addCommonProperties();
        }
    }

    /**
     * Adds eleven descriptors each time it runs, so every construction path should run it exactly
     * once.
     */
    protected void addCommonProperties() {

        addPropertyDescriptor(inInstallerModes(Install4JPropertyDescriptor.create(unattendedProp, getBeanClass(),
                "Allow unattended mode", "If selected, the user can pass -q  as an argument to run the installer application without a GUI. No user input is required, the installer appliactions works with the default values.")));

        addPropertyDescriptor(inInstallerModes(Install4JPropertyDescriptor.create(consoleProp, getBeanClass(),
                "Allow console installations", "If selected, the user can pass -c as an argument to run the installer application on the console. The installer asks for user input on the console in that mode.")));

        addPropertyDescriptor(inGuiOptions(FilePropertyDescriptor.create(headerImageProp, getBeanClass(),
                "Custom image for title bar",
                "Specify a PNG or GIF image file for the title bar. The recommended size for this image is 60 x 60 pixels. Clear to reset to the default image.",
                FileSelectionMode.FILES_ONLY, BeanInfoHelper.IMAGE_EXTENSIONS, "Image files")));

        addPropertyDescriptor(inGuiOptions(Install4JPropertyDescriptor.create(frameWidthProp, getBeanClass(),
                "Window width", "The width of the window displayed by the installer application. The default value is 500.")));

        addPropertyDescriptor(inGuiOptions(Install4JPropertyDescriptor.create(frameHeightProp, getBeanClass(),
                "Window height", "The height of the window displayed by the installer application. The default value is 390.")));

        addPropertyDescriptor(inGuiOptions(Install4JPropertyDescriptor.create(resizableProp, getBeanClass(),
                "Resizable", "If selected, the window displayed by the installer application is resizable.")));

        addPropertyDescriptor(inGuiOptions(Install4JPropertyDescriptor.create(watermarkProp, getBeanClass(),
                "Add install4j watermark to installer screens", "If selected, install4j watermarks will be added to the separator line in all screens of the installer application.")));

        addPropertyDescriptor(inExecutionOptions(Install4JPropertyDescriptor.create(vmParamsProp, getBeanClass(),
                "VM parameters", "The VM parameters that are passed to the installer application.")));

        // These three custom-icon descriptors carry empty label and description strings, and no
        // category helper is applied to them; validateBean reads them by name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(useCustomIconProp, getBeanClass(), "", ""));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(icon16Prop, getBeanClass(), "", ""));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(icon32Prop, getBeanClass(), "", ""));
    }

    protected Install4JPropertyDescriptor inInstallerModes(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Installer Modes");
        return descriptor;
    }

    protected Install4JPropertyDescriptor inGuiOptions(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("GUI Options");
        return descriptor;
    }

    protected Install4JPropertyDescriptor inExecutionOptions(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Execution Options");
        return descriptor;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // The value is cast and unboxed, so it must be a non-null Boolean. When it is true, the
        // 16x16 file is checked before the 32x32 file. Because reportMissingIcon throws, only the
        // 16x16 error is reported when both are empty.
        if ((Boolean) getPropertyValue(useCustomIconProp, bean)) {
            if (isEmpty(icon16Prop, bean))
                reportMissingIcon("16x16 PNG image for the icon");
            if (isEmpty(icon32Prop, bean))
                reportMissingIcon("32x32 PNG image for the icon");
        }
    }

    /**
     * Always throws. The message is built as "Please enter the " + what + ".", for example "Please
     * enter the 32x32 PNG image for the icon.", and the exception is tagged with customIconTabName
     * before it is thrown.
     */
    private void reportMissingIcon(String what) throws BeanValidationException {
        BeanValidationException e = new BeanValidationException("Please enter the " + what + ".", null);
        e.setCustomizerTabName(customIconTabName);
        throw e;
    }


}
