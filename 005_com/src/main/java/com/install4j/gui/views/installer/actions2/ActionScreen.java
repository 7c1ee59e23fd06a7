/*
 * Renders action beans in cells, choosing the 24-pixel icon when a large icon is requested and the
 * 16-pixel icon otherwise.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.Install4jGui;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;

import javax.swing.Icon;

public class ActionScreen extends BeanCellRenderer {
    /**
     * Both icons are loaded once when the class is initialized and shared by every renderer
     * instance.
     */
    public static final Icon ICON_16 = Install4jGui.loadIcon("action_16.png");
    public static final Icon ICON_24 = Install4jGui.loadIcon("action_24.png");

    public ActionScreen(boolean withCategory, IdDisplayable idDisplayable) {
        super(withCategory, idDisplayable);
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? ICON_24 : ICON_16;
    }
}
