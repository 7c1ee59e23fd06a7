package com.install4j.gui.views.installer.actions;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;

import javax.swing.Icon;

/**
 * Renders action rows.
 */
public class ActionCellRenderer extends BaseRowRenderer {
    public static final Icon ACTION_ICON_16 = GuiUtil.loadIcon("action_16.png");
    public static final Icon ACTION_ICON_24 = GuiUtil.loadIcon("action_24.png");

    public ActionCellRenderer(boolean expanded, ShowIdsProvider context) {
        super(expanded, context);
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? ACTION_ICON_24 : ACTION_ICON_16;
    }
}
