/*
 * Renders form component rows, choosing the 24-pixel or 16-pixel icon by the large flag. Both
 * icons are loaded once into static fields that all instances share.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.install4j.Install4jGui;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;

import javax.swing.Icon;

public class FormComponentNode extends BeanCellRenderer {

    public static final Icon ICON_16 = Install4jGui.loadIcon("formcomponent_16.png");
    private static final Icon ICON_24 = Install4jGui.loadIcon("formcomponent_24.png");

    public FormComponentNode(boolean largeIcons, IdDisplayable idDisplayable) {
        super(largeIcons, idDisplayable);
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? ICON_24 : ICON_16;
    }

}
