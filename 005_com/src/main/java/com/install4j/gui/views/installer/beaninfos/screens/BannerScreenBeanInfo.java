/*
 * Abstract base for banner screens. Its only constructor forwards all arguments to ScreenBeanInfo
 * and then adds a banner background color and a banner image file property, so every subclass gets
 * both.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;

public abstract class BannerScreenBeanInfo extends ScreenBeanInfo {

    private static final String BANNER_BACKGROUND_PROPERTY = "bannerBackground";
    private static final String BANNER_IMAGE_FILE_PROPERTY = "bannerImageFile";

    /**
     * sortKey is null from the banner form and comes from ScreenSorter for the finish screen; both
     * of the shown subclasses pass null as the last argument.
     */
    protected BannerScreenBeanInfo(String name, String description, String category, boolean showInfoText, boolean showVariableName, Integer sortKey, Class screenBeanInfoClass, Class associatedActionClass) {
        super(name, description, category, showInfoText, showVariableName, sortKey, screenBeanInfoClass, associatedActionClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(BANNER_BACKGROUND_PROPERTY, getBeanClass(), "Background color for banner", "If you specify a custom banner, you might want to adjust the background color of the banner panel, the default value is suitable for the standard banner. Set to \"None\" in order to reset to the default value."));
        // The image chooser accepts files only, filtered by BeanInfoHelper.IMAGE_EXTENSIONS and
        // labelled "Image files".
        addPropertyDescriptor(FilePropertyDescriptor.create(BANNER_IMAGE_FILE_PROPERTY, getBeanClass(), "Image for banner", "Specify a PNG or GIF image file for your custom banner. Clear to reset to the default banner.", FileSelectionMode.FILES_ONLY, BeanInfoHelper.IMAGE_EXTENSIONS, "Image files"));
    }
}
