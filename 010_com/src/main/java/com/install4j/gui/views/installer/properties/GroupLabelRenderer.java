package com.install4j.gui.views.installer.properties;

import com.install4j.Resources;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ElementType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.gui.views.common.ViewContext;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

import javax.swing.Icon;

public class GroupLabelRenderer extends ConfigLabelRenderer {
    public static final Icon GROUP_ICON_SMALL = Resources.getIcon("group_16.png");
    public static final Icon GROUP_ICON_LARGE = Resources.getIcon("group_24.png");

    public GroupLabelRenderer(boolean large, ViewContext configOwner) {
        super(large, configOwner);
    }

    @Override
    public Icon getIcon(boolean large, Object value, ConfigItem config) {
        return large ? GROUP_ICON_LARGE : GROUP_ICON_SMALL;
    }

	@Override
	protected void appendCountSuffix(StyledLabelBuilder labelBuilder, ConfigNode node, int size) {
		if (size > -1) {
			ElementType elementType = ((GroupConfig) node.getItem()).getElementType();
			int childCount = ConfigCounter.count(node, elementType);
			if (childCount > 0) {
				StringBuilder countBuilder = new StringBuilder();
				countBuilder.append(" (");
				countBuilder.append(childCount);
				countBuilder.append(" ");
				countBuilder.append(elementType.getLabel(childCount > 1));
				countBuilder.append(")");
				labelBuilder.add(countBuilder.toString(), Font.BOLD);
			}
		}
    }
}
