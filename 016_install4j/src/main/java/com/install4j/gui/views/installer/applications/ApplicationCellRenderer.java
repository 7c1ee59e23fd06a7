/*
 * Renders application rows in the installer tree. The icon depends only on the selected flag. When
 * the row has a position in its parent, the label gains a count of the ScreenConfig items found
 * anywhere beneath it, such as " (3 screens)".
 */
package com.install4j.gui.views.installer.applications;

import com.install4j.IconLoader;
import com.install4j.config.model.ScreenConfig;
import com.install4j.gui.views.common.ViewContext;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class ApplicationCellRenderer extends ScreenNode {
    public static final Icon SMALL_ICON = IconLoader.loadIcon("application_16.png");
    public static final Icon LARGE_ICON = IconLoader.loadIcon("application_24.png");

    public ApplicationCellRenderer(boolean isSmall, ViewContext ctx) {
        super(isSmall, ctx);
    }

    @Override
    public Icon getIcon(boolean selected, Object screen) {
        // Selected rows get the 24-pixel icon and unselected rows the 16-pixel one; the screen
        // argument is ignored.
        return selected ? LARGE_ICON : SMALL_ICON;
    }

    @Override
    protected void appendScreenCount(StyledLabelBuilder builder, ScreenTreeItem item, int indexInParent) {
        // An indexInParent of -1 or lower skips the count entirely.
        if (indexInParent > -1) {
            int count = countScreens(item);
            if (count > 0) {
                StringBuilder applicationRepresentation = new StringBuilder();
                applicationRepresentation.append(" (");
                applicationRepresentation.append(count);
                // Example: one screen below gives " (1 screen)" and three give " (3 screens)". A
                // count of zero appends nothing, so applications without screens show no suffix.
                if (count == 1)
                    applicationRepresentation.append(" screen");
                else
                    applicationRepresentation.append(" screens");
                applicationRepresentation.append(")");
                builder.add(applicationRepresentation.toString(), 1);
            }
        }
    }

    /**
     * Counts the screens below a row of the installer tree, at any depth.
     */
    private static int countScreens(ScreenTreeItem item) {
        int count = 0;
        for (int i = 0; i < item.getChildrenCount(); i++) {
            Object child = item.getChildAt(i);
            if (child instanceof ScreenTreeItem) {
                ScreenTreeItem childItem = (ScreenTreeItem) child;
                if (childItem.getConfig() instanceof ScreenConfig) {
                    count++;
                }
                // Recursion descends into every ScreenTreeItem child, even one whose config is not
                // a ScreenConfig. Screens nested under groups are therefore counted, and children
                // of other types are ignored.
                count += countScreens(childItem);
            }
        }
        return count;
    }
}
