/*
 * Abstract base for screens with a banner. It forwards every constructor argument to
 * ScreenBeanInfo and then adds two properties: the banner background color and the banner image
 * file. The file descriptor restricts selection to files with the image extensions from
 * BeanInfoRegistrar.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoRegistrar;

public abstract class BannerScreenBeanInfo extends ScreenBeanInfo {
    private static final String bannerBackgroundPropertyName = "bannerBackground";
    private static final String bannerImageFilePropertyName = "bannerImageFile";

    protected BannerScreenBeanInfo(String displayName, String shortDescription, String category, boolean showObsoleteProperties,
                                      boolean autoPopupWhenCustomized, Integer toolTipOrderNumber, Class beanClass, Class secondaryBeanClass) {
        super(displayName, shortDescription, category, showObsoleteProperties, autoPopupWhenCustomized, toolTipOrderNumber, beanClass, secondaryBeanClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(bannerBackgroundPropertyName, getBeanClass(), "Background color for banner",
                "If you specify a custom banner, you might want to adjust the background color of the banner panel, the default value is suitable " +
                        "for the standard banner. Set to \"None\" in order to reset to the default value."));
        // FILES_ONLY keeps directories out of the chooser, and the extension list limits the
        // choice to image files.
        addPropertyDescriptor(FilePropertyDescriptor.create(bannerImageFilePropertyName, getBeanClass(), "Image for banner",
                "Specify a PNG or GIF image file for your custom banner. Clear to reset to the default banner.",
                FileSelectionMode.FILES_ONLY, BeanInfoRegistrar.imageExtensions, "Image files"));
    }
}
