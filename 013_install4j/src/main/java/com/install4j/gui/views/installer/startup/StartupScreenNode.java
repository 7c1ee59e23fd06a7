/*
 * Renders startup-screen nodes of the installer tree: it accepts only configs whose bean is a
 * StartupScreen, picks one of two shared, statically loaded icons, and adds a count of the
 * screen's actions to the label.
 */
package com.install4j.gui.views.installer.startup;

import com.install4j.Resources;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.base.ContentView;
import com.install4j.gui.views.installer.support.ActionCounts;
import com.install4j.gui.views.installer.tree.NodeRenderer;
import com.install4j.gui.views.installer.tree.TreeItem;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class StartupScreenNode extends NodeRenderer {
    public static final Icon smallIcon = Resources.loadIcon("screen_16.png");
    public static final Icon largeIcon = Resources.loadIcon("screen_24.png");

    public StartupScreenNode(boolean largeIcons, ContentView contentView) {
        super(largeIcons, contentView);

    }

    @Override
    public Icon getIcon(boolean fieldIcon, Object dupElement) {
        // A true fieldIcon selects the large icon and false the small one; dupElement plays no
        // part in the choice.
        if (fieldIcon) {
            return largeIcon;
        } else {
            return smallIcon;
        }
    }

    // Appends " (n action[s])" to the label when the screen has actions.
    @Override
    protected void appendActionCount(StyledLabelBuilder sb, TreeItem item, int actionCount) {
        // A negative actionCount suppresses the suffix, but the shown number comes from
        // ActionCounts recounting the item, not from this argument.
        if (actionCount > -1) {
            int actions = ActionCounts.countActions(item);
            if (actions > 0) {
                StringBuffer buf = new StringBuffer();
                buf.append(" (");
                buf.append(actions);
                // For example, 1 yields " (1 action)" and 3 yields " (3 actions)".
                if (actions == 1) {
                    buf.append(" action");
                } else {
                    buf.append(" actions");
                }
                buf.append(")");
                sb.add(buf.toString(), 1);
            }
        }
    }

    @Override
    protected boolean accepts(BeanConfig viewConfig) {
        return viewConfig.getBean() instanceof StartupScreen;
    }
}
