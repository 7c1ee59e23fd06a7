/*
 * Draws each installation type in the list as its name with an icon, adding an id suffix in the
 * disabled color when the settings ask for ids. The static getIcon picks one of four icons and is
 * also used by the project report.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.install4j.Install4jGui;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class InstallationTypeRenderer extends StyledListCellRenderer {
    private static final Icon ICON_CUSTOMIZE_24 = Install4jGui.loadIcon("installation_type_customize_24.png");
    private static final Icon ICON_CUSTOMIZE_16 = Install4jGui.loadIcon("installation_type_customize_16.png");
    public static final Icon ICON_DEFAULT_24 = Install4jGui.loadIcon("installation_type_default_24.png");
    public static final Icon ICON_DEFAULT_16 = Install4jGui.loadIcon("installation_type_default_16.png");

    private IdDisplayable settings;

    public InstallationTypeRenderer(IdDisplayable settings) {
        this.settings = settings;
    }

    public static Icon getIcon(InstallationTypeConfig config, boolean sizeLarge) {
        // The icon depends on the size and on whether users may customize: a customizable type at
        // small size gets the 16-pixel customize icon, while a fixed type at large size gets the
        // 24-pixel default icon.
        return sizeLarge ? (config.isUserCanCustomize() ? ICON_CUSTOMIZE_24 : ICON_DEFAULT_24) : (config.isUserCanCustomize() ? ICON_CUSTOMIZE_16 : ICON_DEFAULT_16);
    }

    protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        // The same renderer component is reused for every cell, so the previous cell's style
        // ranges are cleared first.
        clearStyleRanges();
        StyledLabelBuilder builder = new StyledLabelBuilder();

        // Values that are not configs add nothing to the builder.
        if (value instanceof InstallationTypeConfig) {
            InstallationTypeConfig config = (InstallationTypeConfig) value;
            builder.add(config.getName());
            setIcon(getIcon(config, true));
            if (settings.isShowIds()) {
                builder.add(" [ID " + config.getId() + "]", IdDisplayable.DISABLED_COLOR);
            }
        }

        builder.configure(this);
    }
}
