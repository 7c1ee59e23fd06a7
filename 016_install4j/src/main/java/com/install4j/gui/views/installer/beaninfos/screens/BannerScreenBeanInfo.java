/*
 * Abstract base for screens with a banner panel. The constructor forwards all arguments to
 * SystemScreenBeanInfo and then registers three banner properties against getBeanClass(). The
 * anchor property names the image file property as its parent, and a visibility discriminator
 * decides from the image file value whether the anchor is shown.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;

public abstract class BannerScreenBeanInfo extends SystemScreenBeanInfo {

    /**
     * Bean property names; bannerImageFileName is used both for the file descriptor and as the
     * parent of the anchor descriptor.
     */
    private static final String bannerBackgroundName = "bannerBackground";
    private static final String bannerImageFileName = "bannerImageFile";
    private static final String bannerImageAnchorName = "bannerImageAnchor";

    /**
     * Subclasses pass the title, description, category, the two flags, an optional sort key (null
     * for the form and customizable banner screens) and the screen and custom classes;
     * getBeanClass() is only read after super(...) has returned.
     */
    protected BannerScreenBeanInfo(String title, String description, String category, boolean enabled, boolean customizer, Integer sortKey, Class<? extends Screen> screenClass, Class customClass) {
        super(title, description, category, enabled, customizer, sortKey, screenClass, customClass);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(bannerBackgroundName, getBeanClass(), "Background color for banner",
                "If you specify a custom banner, you might want to adjust the background color of the banner panel, the default value is suitable for the standard banner. Set to \"None\" in order to reset to the default value."));

        // Restricted to files only, filtered by BeanInfoHelper.imageFileFilter and labelled "Image
        // files".
        addPropertyDescriptor(FilePropertyDescriptor.create(bannerImageFileName, getBeanClass(), "Image for banner",
                "Specify a PNG or GIF image file for your custom banner. Clear to reset to the default banner." +
                        "<p>To add a high-resolution image for retina displays, create a file with an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>)" +
                        " and the duplicate resolution next to the selected image.",
                        FileSelectionMode.FILES_ONLY, BeanInfoHelper.imageFileFilter, "Image files"));

        // the anchor is only shown once an image file has been set
        addPropertyDescriptor(Install4JPropertyDescriptor.create(bannerImageAnchorName, getBeanClass(), "Image anchor",
                "The anchor where the image will be fixed in the banner panel.", "vertical").setParentProperty(bannerImageFileName)
                .setVisibilityDiscriminator(new VisibilityDiscriminator() {
                    // value is the current image file setting: null or "" hides the anchor, while
                    // any value whose string form is non-empty, such as "banner.png", shows it.
                    public boolean isVisible(Bean bean, Object value) {
                        return  value != null && value.toString().length() > 0;
                    }
                }));
    }
}
