/*
 * Static helpers shared by the customizable screen bean infos. initBean sets the custom screen
 * icons and adds the title descriptor, plus subtitle and info text descriptors depending on its
 * flags, all in the messages category. validateProperties checks those texts on a bean instance.
 * Callers run initBean in their constructor and validateProperties from validateBean.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Dialogs;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;

import javax.swing.Icon;

public class CustomizableScreenUtil {
    /**
     * Both icons are loaded once when the class initializes and are shared by every bean info
     * passed to initBean.
     */
    private final static Icon smallIcon = Dialogs.loadIcon("custom_screen_16.png");
    private final static Icon largeIcon = Dialogs.loadIcon("custom_screen_24.png");
    private static final String titlePropertyName = "title";
    private static final String subTitlePropertyName = "subTitle";
    private static final String infoTextPropertyName = "infoText";

    /**
     * The title is always added. For example, (true, false) adds title, subtitle and info text,
     * while (false, true) adds only the title.
     */
    public static void initBean(ScreenBeanInfo bi, boolean showInfoText, boolean hideSubTitle) {
        bi.setIcons(smallIcon, largeIcon);

        Class beanClass = bi.getBeanClass();
        bi.addPropertyDescriptor(PropertyCategories.applyMessagesCategory(Install4JPropertyDescriptor.create(titlePropertyName,
                beanClass, "Screen title", "The title of the screen, shown in a bold and larger font. Should be a concise subject.")));

        if (!hideSubTitle) {
            bi.addPropertyDescriptor(PropertyCategories.applyMessagesCategory(Install4JPropertyDescriptor.create(subTitlePropertyName,
                    beanClass, "Screen subtitle", "The subtitle of the screen, shown below the title in a normal font. Should be a short " +
                            "question. This question is also used by the console installer for presenting the screen.")));
        }

        if (showInfoText) {
            bi.addPropertyDescriptor(PropertyCategories.applyMessagesCategory(Install4JPropertyDescriptor.create(infoTextPropertyName, beanClass, "Info text",
                    "A paragraph that explains to the user what this screen is about. This message is shown in the body of the screen.", "multiline")));
        }
    }

    /**
     * The title must always be non-empty; the subtitle is required only when infoTextOptional is
     * false. Every call shown passes true, so only the title is checked.
     */
    public static void validateProperties(ScreenBeanInfo bi, Bean instance, boolean infoTextOptional) throws BeanValidationException {
        bi.checkNotEmpty(titlePropertyName, instance);
        if (!infoTextOptional) {
            bi.checkNotEmpty(subTitlePropertyName, instance);
        }
    }
}
