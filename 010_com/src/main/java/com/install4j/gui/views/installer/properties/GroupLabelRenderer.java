/*
 * Renders group rows with a fixed group icon. After the base label, it appends a bold count of the
 * group's rows of the group's own type.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.GuiUtil;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class GroupLabelRenderer extends BaseRowRenderer {
    public static final Icon GROUP_ICON_SMALL = GuiUtil.getIcon("group_16.png");
    public static final Icon GROUP_ICON_LARGE = GuiUtil.getIcon("group_24.png");

    public GroupLabelRenderer(boolean large, ShowIdsProvider configOwner) {
        super(large, configOwner);
    }

    @Override
    public Icon getNodeIcon(boolean large, Object value, ConfigItem config) {
        // The icon ignores value and config; only the large flag picks between the two icons.
        return large ? GROUP_ICON_LARGE : GROUP_ICON_SMALL;
    }

	@Override
	protected void appendDetails(StyledLabelBuilder labelBuilder, ConfigRow node, int size) {
		// A size of -1 suppresses the count. Example: three matching rows append " (3 " plus the
		// plural display name plus ")". Exactly one row uses the singular, and zero rows append
		// nothing.
		if (size > -1) {
			GroupConfig group = (GroupConfig) node.getConfig();
			int childCount = ConfigRows.countRows(node, group.getType());
			if (childCount > 0) {
				StringBuilder countBuilder = new StringBuilder();
				countBuilder.append(" (");
				countBuilder.append(childCount);
				countBuilder.append(" ");
				countBuilder.append(group.getType().getDisplayName(childCount > 1));
				countBuilder.append(")");
				labelBuilder.add(countBuilder.toString(), Font.BOLD);
			}
		}
    }
}
