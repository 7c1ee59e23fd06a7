/*
 * Static helpers shared by the customizable screen bean infos. initBean sets the custom-screen
 * icons and adds the title, subtitle and info text properties, and validateProperties checks the
 * title and subtitle. Callers must pass the same variableNameUsedAsQuestion flag to both methods,
 * so that validation checks only the properties initBean added.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;

import javax.swing.Icon;

public class CustomizableScreenUtil {

    private static final Icon smallIcon = Install4jGui.loadIcon("custom_screen_16.png");
    private static final Icon largeIcon = Install4jGui.loadIcon("custom_screen_24.png");

    private static final String TITLE_PROPERTY = "title";
    private static final String SUB_TITLE_PROPERTY = "subTitle";
    private static final String INFO_TEXT_PROPERTY = "infoText";

    /**
     * Appended to the title's help text when the flag is true and to the subtitle's help text
     * otherwise, so exactly one of the two carries it.
     */
    private static final String CONSOLE_QUESTION_NOTE = " This question is also used by the console installer for presenting the screen.";

    /**
     * With infoTextVisible true and variableNameUsedAsQuestion false, as the Display text screen
     * passes, three properties are added: title, subtitle and info text. With true, true, as the
     * banner form passes, only the title and info text are added.
     */
    public static void initBean(ScreenBeanInfo beanInfo, boolean infoTextVisible, boolean variableNameUsedAsQuestion) {
        beanInfo.setIcons(smallIcon, largeIcon);
        Class beanClass = beanInfo.getBeanClass();

        beanInfo.addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(TITLE_PROPERTY, beanClass, "Screen title", "The title of the screen, shown in a bold and larger font. Should be a concise subject." +
                (variableNameUsedAsQuestion ? CONSOLE_QUESTION_NOTE : ""))));
        if (!variableNameUsedAsQuestion) {
            beanInfo.addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(SUB_TITLE_PROPERTY, beanClass, "Screen subtitle", "The subtitle of the screen, shown below the title in a normal font. Should be a short question." + CONSOLE_QUESTION_NOTE)));
        }

        if (infoTextVisible) {
            // Only the info text gets the extra "multiline" argument.
            beanInfo.addPropertyDescriptor(PropertyCategories.setMessagesCategory(Install4JPropertyDescriptor.create(INFO_TEXT_PROPERTY, beanClass, "Info text", "A paragraph that explains to the user what this screen is about. This message is shown in the body of the screen.", "multiline")));
        }
    }

    public static void validateProperties(ScreenBeanInfo beanInfo, Bean bean, boolean variableNameUsedAsQuestion) throws BeanValidationException {
        beanInfo.checkNotEmpty(TITLE_PROPERTY, bean);
        if (!variableNameUsedAsQuestion) {
            beanInfo.checkNotEmpty(SUB_TITLE_PROPERTY, bean);
        }
    }
}
