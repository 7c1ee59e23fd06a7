/*
 * Produces the label text, styling and icon that the screen tree would show for a config item,
 * without needing a visible table. Each supported config type maps to one shared renderer
 * instance, and all of them are built around the same RendererSettings. The item is wrapped in a
 * new ConfigRow and rendered into a hidden JTable, and the resulting StyledLabel is read back.
 * Because the settings and renderers are static and shared, the selection flag set by one call
 * stays in effect for later calls.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.FormComponentConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.views.common.RendererSettings;
import com.install4j.gui.views.installer.actions.ActionCellRenderer;
import com.install4j.gui.views.installer.forms.FormComponentRenderer;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.properties.GroupLabelRenderer;
import com.install4j.gui.views.installer.screenbeans.StartupScreenRenderer;
import com.jidesoft.swing.StyledLabel;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ScreenCellRenderers {

    private static ApplicationListRenderer applicationRenderer;
    private static StartupScreenRenderer screenRenderer;
    private static ActionCellRenderer actionRenderer;
    private static GroupLabelRenderer groupRenderer;
    private static LinkCellRenderer linkRenderer;
    private static FormComponentRenderer tableRenderer;
    /**
     * Shared by all six renderers, so a setSelected call changes how every one of them paints.
     */
    private static RendererSettings rendererOptions = new RendererSettings(false);

    /**
     * An off-screen table, passed to getTableCellRendererComponent only because that method needs
     * a table argument.
     */
    private static JTable renderTable = new JTable();

    static {
        applicationRenderer = new ApplicationListRenderer(false, rendererOptions);
        screenRenderer = new StartupScreenRenderer(false, rendererOptions);
        actionRenderer = new ActionCellRenderer(false, rendererOptions);
        groupRenderer = new GroupLabelRenderer(false, rendererOptions);
        linkRenderer = new LinkCellRenderer(false, rendererOptions);
        tableRenderer = new FormComponentRenderer(false, rendererOptions);
    }

    private ScreenCellRenderers() {

    }

    /**
     * Uses whatever selection flag the last createStyledLabel call left in rendererOptions.
     */
    public static Icon getIcon2(ConfigItem configItem) {
        return renderLabel(configItem).getIcon();
    }

    public static StyledLabelUtil.LabelData createStyledLabel(ConfigItem configItem, boolean selected) {
        // Must be set before rendering, because the renderer reads it while it builds the label.
        rendererOptions.setSelected(selected);
        return new StyledLabelUtil.LabelData(renderLabel(configItem));
    }

    private static StyledLabel renderLabel(ConfigItem configItem) {
        final TableCellRenderer tableCellRenderer = getRenderer(configItem);
        // The wrapping row has no parent, so a renderer that looks the row up in the tree finds
        // nothing. A link rendered here therefore never shows a target count. The cast assumes
        // every mapped renderer returns a StyledLabel.
        return (StyledLabel)tableCellRenderer.getTableCellRendererComponent(renderTable, new ConfigRow(configItem), false, false, 0, 0);
    }

    private static TableCellRenderer getRenderer(ConfigItem configItem) {
        // The first matching instanceof wins, so a class that fits several of these types gets the
        // earliest renderer in this chain.
        final TableCellRenderer renderer;
        if (configItem instanceof ApplicationConfig) {
            renderer = applicationRenderer;
        } else if (configItem instanceof ScreenConfig) {
            renderer = screenRenderer;
        } else if (configItem instanceof ActionConfig) {
            renderer = actionRenderer;
        } else if (configItem instanceof GroupConfig) {
            renderer = groupRenderer;
        } else if (configItem instanceof LinkConfig) {
            renderer = linkRenderer;
        } else if (configItem instanceof FormComponentConfig) {
            renderer = tableRenderer;
        } else {
            // Types outside the six handled here are rejected.
            throw new IllegalArgumentException();
        }
        return renderer;
    }
}
