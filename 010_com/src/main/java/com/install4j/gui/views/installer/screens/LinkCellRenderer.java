/*
 * Renders a link config as a styled label in a table or tree table cell. The cell value may be a
 * tree row that wraps the link, or the link item itself. A link with no resolvable target is drawn
 * as a red "Broken link". Otherwise it reads "Link to" plus the target's text, then a count of
 * rows of the linked type under the target row, the ID when the shared settings ask for it, and
 * the source project for non-local links. A non-blank label puts all of that in brackets after the
 * label.
 */
package com.install4j.gui.views.installer.screens;

import com.jidesoft.grid.StyledTableCellRenderer;
import com.install4j.GuiUtil;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.LinkConfig;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.properties.ConfigIcons;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.properties.ConfigRows;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;

public class LinkCellRenderer extends StyledTableCellRenderer {
    public static final Icon LINK_ICON_SMALL = GuiUtil.getIcon("link_16.png");
    public static final Icon LINK_ICON_LARGE = GuiUtil.getIcon("link_24.png");
    private static final Color LINK_COLOR = new Color(0, 0, 192);

    /**
     * Chooses between the large and small variants of both the link icons and the broken-link
     * icons.
     */
    private boolean largeIcon;
    private ShowIdsProvider settings;

    public LinkCellRenderer(boolean largeIcon, ShowIdsProvider settings) {
        this.largeIcon = largeIcon;
        this.settings = settings;
    }

    public void setLargeIcon(boolean icon) {
        largeIcon = icon;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One renderer instance paints every cell, so style ranges left over from the previous
        // cell must be dropped first.
        clearStyleRanges();

        final StyledLabelBuilder builder = new StyledLabelBuilder();
        Icon icon = null;

        ConfigRow treeNode = null;
        LinkConfig linkConfig = null;
        // Both branches cast to LinkConfig, so only link items are expected as values.
        if (value instanceof ConfigRow) {
            treeNode = (ConfigRow)value;
            linkConfig = (LinkConfig)treeNode.getConfig();
        } else if (value instanceof ConfigItem) {
            linkConfig = (LinkConfig)value;
        }
        if (linkConfig != null) {
            final String name = linkConfig.getLabel(false);
            // Example: the label "Common" gives "Common [Link to …]". A blank or whitespace-only
            // label adds neither the label nor the brackets, and the closing bracket below tests
            // the same condition.
            if (name.trim().length() > 0) {
                builder.add(name);
                builder.add(" [");
            }
        }

        if (linkConfig == null || linkConfig.getLinkedConfig() == null) {
            // Forced to enabled so the broken-link text keeps its red color instead of taking the
            // disabled look.
            setEnabled(true);
            builder.add("Broken link", Color.RED);
            icon = largeIcon ? ConfigIcons.BROKEN_LARGE : ConfigIcons.BROKEN_SMALL;
        } else {
            ConfigItem config = linkConfig.getLinkedConfig();
            String id = linkConfig.getLinkedId();
            ConfigType targetType = linkConfig.getLinkedType();
            builder.add("Link to ");
            int numConfigs = 0;
            // The count needs a row that sits in the tree; findNodeById returns null for a row
            // without a parent, so the count stays 0.
            if (row > -1 && treeNode != null) {
                ConfigRow targetRow = ScreenTreeUtil.findNodeById(id, treeNode);
                if (targetRow != null) {
                    numConfigs = ConfigRows.countRows(targetRow, targetType);
                }
            }
            builder.add(config.toString(), LINK_COLOR);
            // Only counts above one are shown. For example, 3 rows of the linked type under the
            // target append " (3 ", the type's display name and ")" in bold.
            if (numConfigs > 1 && treeNode != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(" (").append(numConfigs).append(" ").append(targetType.getDisplayName(true)).append(")");
                builder.add(sb.toString(), Font.BOLD, LINK_COLOR);
            }
            // Unlike a broken link, a working link shows its own enabled state.
            setEnabled(linkConfig.isEnabled());
            icon = largeIcon ? LINK_ICON_LARGE : LINK_ICON_SMALL;
            if (settings.isShowIds()) {
                builder.add(" [ID " + linkConfig.getDisplayId() + "]", ShowIdsProvider.COLOR_ID);
            }
            // A non-local link names the project it comes from, or reports a missing project when
            // getProject() returns null.
            if (!linkConfig.isLocal()) {
                MergedProject project = linkConfig.getProject();
                if (project != null) {
                    builder.add(" in project \"");
                    builder.add(project.getName(false));
                    builder.add("\"");
                } else {
                    builder.add(" in missing project");
                }

            }
        }
        if (linkConfig != null && linkConfig.getLabel(false).trim().length() > 0) {
            builder.add("]");
        }

        builder.configure(this);
        setIcon(icon);
    }
}
