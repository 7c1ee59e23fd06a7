/*
 * Static helpers shared by customizable screen bean infos. initBean sets the custom screen icons
 * and registers the title, subtitle and info text descriptors depending on two flags, and
 * validateProperties checks the same properties for emptiness. Callers must pass the same
 * hasBanner value to both, because the subtitle is registered and required only when hasBanner is
 * false. The icons are loaded once in the static initialiser.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.IconLoader;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.ProgramGroupPropertyHelper;

import javax.swing.Icon;

public class CustomizableScreenUtil {
    private static final Icon smallIcon;
    private static final Icon largeIcon;
    private static final String titleName = "title";
    private static final String subTitleName = "subTitle";
    private static final String infoTextName = "infoText";
    /**
     * Always appended to the subtitle text, and to the title text only for banner screens, which
     * have no subtitle.
     */
    private static final String consoleInstallerNote = " This question is also used by the console installer for presenting the screen.";

    public static void initBean(ScreenBeanInfo beanInfo, boolean hasInfoText, boolean hasBanner) {
        beanInfo.setIcons(smallIcon, largeIcon);
        Class beanClass = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(ProgramGroupPropertyHelper.withProgramGroup(Install4JPropertyDescriptor.create(titleName, beanClass, "Screen title",
                "The title of the screen, shown in a bold and larger font. Should be a concise subject." + (hasBanner ? consoleInstallerNote : ""))));
        // Example: hasInfoText true with hasBanner true gives the title (with the note) and the
        // info text; both false gives the title and the subtitle.
        if (!hasBanner) {
            beanInfo.addPropertyDescriptor(ProgramGroupPropertyHelper.withProgramGroup(Install4JPropertyDescriptor.create(subTitleName, beanClass, "Screen subtitle",
                "The subtitle of the screen, shown below the title in a normal font. Should be a short question." + consoleInstallerNote)));
        }
        if (hasInfoText) {
            beanInfo.addPropertyDescriptor(ProgramGroupPropertyHelper.withProgramGroup(Install4JPropertyDescriptor.create(infoTextName, beanClass, "Info text",
                "A paragraph that explains to the user what this screen is about. This message is shown in the body of the screen.", "multiline")));
        }
    }

    /**
     * The title is checked for every screen; the subtitle only when no banner is used, mirroring
     * what initBean registers.
     */
    public static void validateProperties(ScreenBeanInfo bi, Bean bean, boolean hasBanner) throws BeanValidationException {
        bi.checkNotEmpty(titleName, bean);
        if (!hasBanner) {
            bi.checkNotEmpty(subTitleName, bean);
        }
    }

    static {
        // Runs once when the class is first initialised; every initBean call reuses these two Icon
        // instances.
        smallIcon = IconLoader.loadIcon("custom_screen_16.png");
        largeIcon = IconLoader.loadIcon("custom_screen_24.png");
    }
}
