/*
 * Renders tree rows for startup screens. isApplicable matches config items whose bean,
 * instantiated if needed, is a StartupScreen. getNodeIcon uses the _24 icon when expanded and the
 * _16 icon otherwise. appendDetails adds the screen's action count after the label.
 */
package com.install4j.gui.views.installer.screenbeans;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.screens.ScreenTreeUtil;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class StartupScreenRenderer extends BaseRowRenderer {

    public static final Icon SCREEN_ICON_16 = GuiUtil.loadIcon("screen_16.png");
    public static final Icon SCREEN_ICON_24 = GuiUtil.loadIcon("screen_24.png");

    public StartupScreenRenderer(boolean expanded, ShowIdsProvider context) {
        super(expanded, context);
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? SCREEN_ICON_24 : SCREEN_ICON_16;
    }

    @Override
    protected void appendDetails(StyledLabelBuilder builder, ConfigRow node, int column) {
        // A negative column gets no details.
        if (column > -1) {
            int numActions = ScreenTreeUtil.countActions(node);
            // Zero actions add nothing. Otherwise one action gives " (1 action)" and three give "
            // (3 actions)".
            if (numActions > 0) {
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append(" (").append(numActions);
                if (numActions == 1) {
                    infoBuilder.append(" action");
                } else {
                    infoBuilder.append(" actions");
                }
                infoBuilder.append(")");
                builder.add(infoBuilder.toString(), 1);
            }
        }
    }

    @Override
    protected boolean isApplicable(ConfigItem configItem) {
        return configItem.getOrInstantiateBean() instanceof StartupScreen;
    }
}
