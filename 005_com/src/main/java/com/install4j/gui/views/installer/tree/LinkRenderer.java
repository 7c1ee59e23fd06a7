/*
 * Table cell renderer for link entries. It writes "Link to " and the target's text in link blue,
 * then a bold blue count when the target holds more than one item of the link's category. The
 * value may be a BeanRow wrapping a LinkConfig or the node itself; only a BeanRow at a nonnegative
 * row can look up its target in the tree, so a bare node never shows a count. Any other value gets
 * an error icon and no text, and settings decides whether the target ID is appended.
 */
package com.install4j.gui.views.installer.tree;

import com.common.lib.swing.renderer.RichTableCellRenderer;
import com.install4j.Install4jGui;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ConfigType;
import com.install4j.actions.LinkConfig;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;

public class LinkRenderer extends RichTableCellRenderer {
    public static final Icon ICON_16 = Install4jGui.loadIcon("link_16.png");
    public static final Icon ICON_24 = Install4jGui.loadIcon("link_24.png");
    private static final Color linkColor = new Color(0, 0, 192);

    private IdDisplayable settings;
    private boolean large;

    public LinkRenderer(boolean large, IdDisplayable settings) {
        this.large = large;
        this.settings = settings;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The renderer instance is reused from cell to cell, so style ranges left by the previous
        // cell are dropped first.
        clearStyleRanges();
        Icon icon;
        StyledLabelBuilder lb = new StyledLabelBuilder();

        BeanRow beanRow = null;
        LinkConfig linkConfig = null;
        if (value instanceof BeanRow) {
            beanRow = (BeanRow) value;
            linkConfig = (LinkConfig) beanRow.getBeanConfig();
        } else if (value instanceof AbstractBeanNode) {
            // Any AbstractBeanNode passed here is assumed to be a LinkConfig.
            linkConfig = (LinkConfig) value;
        }
        if (linkConfig != null) {
            String targetId = linkConfig.getTargetId();
            ConfigType category = linkConfig.getCategory();

            lb.add("Link to ");

            int targetCount = 0;
            // findLinkTarget returns null for a row without a parent, and then targetCount stays
            // at 0.
            if (row > -1 && beanRow != null) {
                BeanRow targetRow = TreeBuilder.findLinkTarget(targetId, beanRow);
                if (targetRow != null) {
                    targetCount = TreeBuilder.countItems(targetRow, category);
                }
            }
            lb.add(linkConfig.getTarget().toString(), linkColor);
            // A count shows only above one: a target with 1 item shows no suffix, so getName
            // always gets true here.
            if (targetCount > 1 && beanRow != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(" (");
                sb.append(targetCount);
                sb.append(" ");
                sb.append(category.getName(targetCount > 1));
                sb.append(")");
                lb.add(sb.toString(), Font.BOLD, linkColor);
            }

            // A disabled link is drawn disabled.
            setEnabled(linkConfig.isEnabled());
            icon = large ? ICON_24 : ICON_16;
            // The appended ID is the target's, not the link's own.
            if (settings.isShowIds()) {
                lb.add(" [ID " + targetId + "]", IdDisplayable.DISABLED_COLOR);
            }
        } else {
            // No text has been added to lb on this path, so the cell shows only the error icon.
            setEnabled(true);
            icon = large ? BeanCellRenderer.ICON_ERROR_24 : BeanCellRenderer.ICON_ERROR_16;
        }
        lb.configure(this);
        setIcon(icon);
    }

}
