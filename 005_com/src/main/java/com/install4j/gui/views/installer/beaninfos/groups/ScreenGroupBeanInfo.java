/*
 * Describes the screen group bean: it is bound to ScreenGroup and ConfigType.SCREEN, has its own
 * icons, and has only its parent's control-flow properties, whose texts then read "just before the
 * screen is displayed" and "all screens will be repeated".
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.actions.ConfigType;
import com.install4j.Install4jGui;
import com.install4j.runtime.beans.groups.ScreenGroup;

import javax.swing.Icon;

public class ScreenGroupBeanInfo extends ControlFlowGroupBeanInfo {

    public static final Icon smallIcon = Install4jGui.loadIcon("screen_group_16.png");
    public static final Icon largeIcon = Install4jGui.loadIcon("screen_group_24.png");

    public ScreenGroupBeanInfo() {
        super("Screen group", ScreenGroup.class, ConfigType.SCREEN);

        setIcons(smallIcon, largeIcon);
    }

    @Override
    protected String getElementName() {
        return "screen";
    }

    @Override
    protected String getTriggerPhrase() {
        return "is displayed";
    }
}
