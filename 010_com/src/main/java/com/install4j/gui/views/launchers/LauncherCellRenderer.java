package com.install4j.gui.views.launchers;

import com.install4j.GuiUtil;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.common.ShowIdsProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders launchers in lists: the launcher icon (a service icon for services) and the name,
 * with the id when ids are shown.
 */
public class LauncherCellRenderer extends DefaultListCellRenderer {
    public static final Icon LAUNCHER_ICON = GuiUtil.loadIcon("launcher_16.png");
    public static final Icon SERVICE_ICON = GuiUtil.loadIcon("service_16.png");

    private final ShowIdsProvider showIdsProvider;

    public LauncherCellRenderer(ShowIdsProvider showIdsProvider) {
        this.showIdsProvider = showIdsProvider;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof LauncherConfig) {
            LauncherConfig launcher = (LauncherConfig)value;
            String text = launcher.getName(false);
            if (showIdsProvider != null && showIdsProvider.isShowIds()) {
                text += " [ID " + launcher.getDisplayedId() + "]";
            }
            setText(text);
            setIcon(launcher.isService() ? SERVICE_ICON : LAUNCHER_ICON);
        }
        return this;
    }
}
