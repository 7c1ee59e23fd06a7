package com.install4j.gui.views.installer.screens;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;

import javax.swing.Icon;

/**
 * Renders application rows (installer, uninstaller and custom applications).
 */
public class ApplicationListRenderer extends BaseRowRenderer {
    public static final Icon APPLICATION_ICON_16 = GuiUtil.loadIcon("application_16.png");
    public static final Icon APPLICATION_ICON_24 = GuiUtil.loadIcon("application_24.png");

    public ApplicationListRenderer(boolean expanded, ShowIdsProvider context) {
        super(expanded, context);
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? APPLICATION_ICON_24 : APPLICATION_ICON_16;
    }
}
