package com.install4j.gui.views.installer.forms;

import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;
import com.install4j.gui.views.installer.properties.GroupLabelRenderer;

import javax.swing.Icon;

/**
 * Renders groups of form components.
 */
public class GroupFormComponentRenderer extends BaseRowRenderer {
    public GroupFormComponentRenderer(boolean expanded, ShowIdsProvider context) {
        super(expanded, context);
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? GroupLabelRenderer.GROUP_ICON_LARGE : GroupLabelRenderer.GROUP_ICON_SMALL;
    }
}
