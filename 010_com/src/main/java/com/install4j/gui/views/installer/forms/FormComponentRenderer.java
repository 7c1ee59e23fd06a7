package com.install4j.gui.views.installer.forms;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;

import javax.swing.Icon;

/**
 * Renders form component rows.
 */
public class FormComponentRenderer extends BaseRowRenderer {
    public static final Icon FORM_COMPONENT_ICON_16 = GuiUtil.loadIcon("formcomponent_16.png");
    public static final Icon FORM_COMPONENT_ICON_24 = GuiUtil.loadIcon("tab_formcomponents_24.png");

    public FormComponentRenderer(boolean expanded, ShowIdsProvider context) {
        super(expanded, context);
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? FORM_COMPONENT_ICON_24 : FORM_COMPONENT_ICON_16;
    }
}
