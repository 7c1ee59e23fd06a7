package com.install4j.gui.views.installer.styles;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.Style;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.BaseRowRenderer;

import javax.swing.Icon;

/**
 * Renders style rows; the default style, if one is given, is marked as such.
 */
public class StyleCellRenderer extends BaseRowRenderer {
    public static final Icon STYLE_ICON_16 = GuiUtil.loadIcon("style_16.png");
    public static final Icon STYLE_ICON_24 = GuiUtil.loadIcon("style_24.png");

    private final Style defaultStyle;

    public StyleCellRenderer(boolean expanded, ShowIdsProvider context, Style defaultStyle) {
        super(expanded, context);
        this.defaultStyle = defaultStyle;
    }

    @Override
    protected String getText(ConfigItem configItem) {
        String text = super.getText(configItem);
        return configItem == defaultStyle ? text + " (default)" : text;
    }

    @Override
    public Icon getNodeIcon(boolean expanded, Object node, ConfigItem configItem) {
        return expanded ? STYLE_ICON_24 : STYLE_ICON_16;
    }
}
