/*
 * Draws screen rows for the bean tree. It picks the 24 icon for selected rows and the 16 icon
 * otherwise, appends a bold count of the actions attached to the screen, and hides the id of
 * startup screens.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.Install4jGui;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.tree.TreeBuilder;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class ScreenCellRenderer extends BeanCellRenderer {
    public static final Icon ICON_16 = Install4jGui.loadIcon("screen_16.png");
    public static final Icon ICON_24 = Install4jGui.loadIcon("screen_24.png");

    public ScreenCellRenderer(boolean showPropertiesOnly, IdDisplayable idDisplayable) {
        super(showPropertiesOnly, idDisplayable);
    }

    @Override
    public Icon getIcon(boolean selected) {
        return selected ? ICON_24 : ICON_16;
    }

    @Override
    protected void addAdditionalText(StyledLabelBuilder builder, BeanRow item, int selection) {
        // A negative selection value skips the count. Otherwise, 1 action gives " (1 action)", 3
        // give " (3 actions)", and 0 adds nothing.
        if (selection > -1) {
            int actions = TreeBuilder.countActions(item);
            if (actions > 0) {
                StringBuffer buf = new StringBuffer();
                buf.append(" (").append(actions);
                if (actions == 1) {
                    buf.append(" action");
                } else {
                    buf.append(" actions");
                }
                buf.append(")");
                builder.add(buf.toString(), Font.BOLD);
            }
        }
    }

    @Override
    protected boolean isHideId(AbstractBeanNode node) {
        // Only beans that are StartupScreen instances have their id hidden.
        return node.getBean() instanceof StartupScreen;
    }
}
