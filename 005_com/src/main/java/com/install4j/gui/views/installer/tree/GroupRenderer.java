/*
 * Renders a group row with a group icon sized by the large flag. When at least one item of the
 * group's own category lies beneath it, it adds a bold count with that category's name, singular
 * or plural.
 */
package com.install4j.gui.views.installer.tree;

import com.install4j.Install4jGui;
import com.install4j.actions.ConfigType;
import com.install4j.actions.GroupConfig;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class GroupRenderer extends BeanCellRenderer {
    public static final Icon ICON_16 = Install4jGui.loadIcon("group_16.png");
    public static final Icon ICON_24 = Install4jGui.loadIcon("group_24.png");

    public GroupRenderer(boolean large, IdDisplayable settings) {
        super(large, settings);
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? ICON_24 : ICON_16;
    }

    @Override
    protected void addAdditionalText(StyledLabelBuilder lb, BeanRow beanRow, int row) {
        if (row > -1) {
            // The bean config is cast to GroupConfig, and the group's category decides which kind
            // of rows are counted.
            ConfigType category = ((GroupConfig) beanRow.getBeanConfig()).getCategory();
            int cnt = TreeBuilder.countItems(beanRow, category);
            if (cnt > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(" (");
                sb.append(cnt);
                sb.append(" ");
                // The plural name is used when cnt is above one, so a count of 1 uses the singular
                // form.
                sb.append(category.getName(cnt > 1));
                sb.append(")");
                lb.add(sb.toString(), Font.BOLD);
            }
        }
    }

}
