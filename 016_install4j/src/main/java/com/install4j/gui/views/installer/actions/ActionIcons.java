/*
 * Tree node for actions that shows one of two class-wide icons, chosen by size alone.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.IconLoader;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;
import com.install4j.gui.views.common.ViewContext;

import javax.swing.Icon;

public class ActionIcons extends ScreenNode {
    public static final Icon SMALL_ICON = IconLoader.loadIcon("action_16.png");
    public static final Icon LARGE_ICON = IconLoader.loadIcon("action_24.png");

    public ActionIcons(boolean flag, ViewContext context) {
        super(flag, context);
    }

    @Override
    public Icon getIcon(boolean large, Object userObject) {
        // The userObject argument is ignored, so every node of this type shows the same icon.
        return large ? LARGE_ICON : SMALL_ICON;
    }
}
