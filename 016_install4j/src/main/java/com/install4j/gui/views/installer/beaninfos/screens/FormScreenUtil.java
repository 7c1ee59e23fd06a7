/*
 * Static helper that turns a screen bean info into a form screen. initBean sets the form icons,
 * adds three layout flags grouped under the "Form" category, and places the form component
 * customizer before the properties. The icons are loaded once in the static initialiser, and
 * setFormCategory only tags a descriptor so that it can be used inline.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.IconLoader;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

import javax.swing.Icon;

public class FormScreenUtil {
    /**
     * Public so that other bean infos can reuse the standard form screen description text.
     */
    public static final String DEFAULT_DESCRIPTION = "A screen where form elements can be configured along the vertical axis. Most types of information that you would like to query from a user during the installation can be easily expressed" +
                " with this screen.";
    private static final Icon smallIcon;
    private static final Icon largeIcon;
    /**
     * Names of the three layout properties registered on the class returned by getBeanClass().
     */
    private static final String fillHorizontallyName = "fillHorizontally";
    private static final String fillVerticallyName = "fillVertically";
    private static final String scrollableName = "scrollable";
    private static final String formCategoryName = "Form";

    public static void initBean(ScreenBeanInfo bi) {
        bi.setIcons(smallIcon, largeIcon);

        Class beanClass = bi.getBeanClass();
        // fillHorizontally and fillVertically control how the form uses free space. scrollable
        // wraps the form in a scroll pane, and per its text this also keeps components at their
        // preferred heights.
        bi.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create(fillHorizontallyName, beanClass, "Fill horizontally",
                "If set, the form will fill the entire horizontal extent of the screen. Otherwise, it will be centered horizontally and" +
                        " all form components will not be wider than their preferred widths.")));
        bi.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create(fillVerticallyName, beanClass, "Fill vertically",
                "If set, the form will fill the entire vertical extent of the screen. Otherwise, it will be centered vertically." +
                        " Note that form components always have their preferred heights when the \"Scrollable\" property is selected." +
                        " If \"Fill vertically\" is selected, the form starts at the top and any remaining space is empty.")));
        bi.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create(scrollableName, beanClass, "Scrollable",
                "If set, the form will be wrapped in a scroll pane. If not set, certain form components which can grow in the vertical direction" +
                        " (like the text area form component) can claim remaining vertical space. Please note that those components have to be configured accordingly.")));

        // BEFORE_PROPERTIES puts the form component customizer ahead of the property list for
        // every bean info passed to this method.
        bi.setFormComponentCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
    }

    private static Install4JPropertyDescriptor setFormCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(formCategoryName);
        return descriptor;
    }


    static {
        // Loaded once at class initialisation and shared by every bean info passed to initBean.
        smallIcon = IconLoader.loadIcon("form_screen_16.png");
        largeIcon = IconLoader.loadIcon("form_screen_24.png");
    }
}
