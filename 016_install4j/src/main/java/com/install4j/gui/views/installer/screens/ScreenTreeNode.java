/*
 * Renders installer screens in the tree. It chooses a small or large screen icon by expansion
 * state and appends a bold action count to the label of screens that have an index. It treats a
 * screen as the startup screen when its bean is a StartupScreen.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.IconLoader;
import com.install4j.config.model.Config;
import com.install4j.gui.views.common.BeanTreeModel;
import com.install4j.gui.views.installer.applications.ScreenActionCounter;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class ScreenTreeNode extends ScreenNode {
    /**
     * Loaded once at class initialization and shared by every node.
     */
    public static final Icon SMALL_ICON = IconLoader.loadIcon("screen_16.png");
    public static final Icon LARGE_ICON = IconLoader.loadIcon("screen_24.png");

    public ScreenTreeNode(boolean isRoot, BeanTreeModel treeModel) {
        super(isRoot, treeModel);
    }

    @Override
    public Icon getIcon(boolean expanded, Object userObject) {
        return expanded ? LARGE_ICON : SMALL_ICON;
    }

    @Override
    protected void appendActionCount(StyledLabelBuilder builder, ScreenTreeItem config, int screenIndex) {
        // An index of -1 or lower skips the count entirely.
        if (screenIndex > -1) {
            int actionCount = ScreenActionCounter.countActions(config);
            // For example, 1 action appends " (1 action)" and 3 append " (3 actions)"; a count of
            // 0 appends nothing.
            if (actionCount > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(" (");
                sb.append(actionCount);
                if (actionCount == 1) {
                    sb.append(" action");
                } else {
                    sb.append(" actions");
                }
                sb.append(")");
                builder.add(sb.toString(), Font.BOLD);
            }
        }
    }

    @Override
    protected boolean isStartupScreen(Config config) {
        // Any bean whose class is StartupScreen or a subclass of it counts, not only the exact
        // class.
        return config.getBean() instanceof StartupScreen;
    }
}
