/*
 * Renders an application row in the installer tree with an application icon sized by the large
 * flag. When the application holds at least one counted screen, it adds a bold count such as " (3
 * screens)".
 */
package com.install4j.gui.views.installer.tree;

import com.install4j.Install4jGui;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class ApplicationRenderer extends BeanCellRenderer {
    public static final Icon ICON_16 = Install4jGui.loadIcon("application_16.png");
    public static final Icon ICON_24 = Install4jGui.loadIcon("application_24.png");

    public ApplicationRenderer(boolean large, IdDisplayable settings) {
        super(large, settings);
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? ICON_24 : ICON_16;
    }

    @Override
    protected void addAdditionalText(StyledLabelBuilder lb, BeanRow beanRow, int row) {
        // A negative row index skips the count, so only rows at a real table position show it.
        if (row > -1) {
            // countScreens sums SCREEN rows beneath this row, descending into groups and following
            // links; rows reporting isFixed are not counted.
            int cnt = TreeBuilder.countScreens(beanRow);
            if (cnt > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(" (");
                sb.append(cnt);
                // Only a count of exactly one is singular: 1 gives " (1 screen)", while 2 gives "
                // (2 screens)".
                if (cnt == 1) {
                    sb.append(" screen");
                } else {
                    sb.append(" screens");
                }
                sb.append(")");
                lb.add(sb.toString(), Font.BOLD);
            }
        }
    }

}
