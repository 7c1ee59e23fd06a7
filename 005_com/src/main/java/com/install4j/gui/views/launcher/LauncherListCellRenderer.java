/*
 * Draws launcher rows in a section list as the launcher name plus an id suffix, with a large icon
 * picked by launcher kind. The same icon lookup is public, so other views can ask for the large or
 * small variant. All icons load once at class initialisation and are shared by every renderer
 * instance.
 */
package com.install4j.gui.views.launcher;

import com.common.config.ExecutableSettings;
import com.toolkit.common.swing.StyledTextUtil;
import com.install4j.Install4jGui;
import com.install4j.gui.views.LauncherStepPanel;
import com.install4j.gui.views.list.SectionCellRenderer;
import com.install4j.launcher.Launcher;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class LauncherListCellRenderer extends SectionCellRenderer {
    private static final Icon LARGE_DEFAULT_ICON = Install4jGui.loadIcon("launcher_large.png");
    private static final Icon LARGE_GUI_ICON = Install4jGui.loadIcon("launcher_gui_large.png");
    private static final Icon LARGE_SERVICE_ICON = Install4jGui.loadIcon("launcher_service_large.png");
    private static final Icon LARGE_CONSOLE_ICON = Install4jGui.loadIcon("launcher_console_large.png");
    private static final Icon LARGE_EXTERNAL_ICON = Install4jGui.loadIcon("external_launcher_large.png");
    private static final Icon SMALL_DEFAULT_ICON = Install4jGui.loadIcon("launcher_small.png");
    private static final Icon SMALL_GUI_ICON = Install4jGui.loadIcon("launcher_gui_small.png");
    private static final Icon SMALL_SERVICE_ICON = Install4jGui.loadIcon("launcher_service_small.png");
    private static final Icon SMALL_CONSOLE_ICON = Install4jGui.loadIcon("launcher_console_small.png");
    private static final Icon SMALL_EXTERNAL_ICON = Install4jGui.loadIcon("external_launcher_small.png");

    /**
     * External launchers get the external icon regardless of executable type. Others map GUI,
     * CONSOLE and SERVICE to their own icons and any other type to the default icon.
     */
    public static Icon getIconForLauncher(Launcher launcher, boolean large) {
        Icon icon;
        if (launcher.isExternal()) {
            icon = large ? LARGE_EXTERNAL_ICON : SMALL_EXTERNAL_ICON;
        } else {
            ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            switch (executableSettings.getExecutableType()) {
                case GUI:
                    icon = large ? LARGE_GUI_ICON : SMALL_GUI_ICON;
                    break;
                case CONSOLE:
                    icon = large ? LARGE_CONSOLE_ICON : SMALL_CONSOLE_ICON;
                    break;
                case SERVICE:
                    icon = large ? LARGE_SERVICE_ICON : SMALL_SERVICE_ICON;
                    break;
                default:
                    icon = large ? LARGE_DEFAULT_ICON : SMALL_DEFAULT_ICON;
                    break;
            }
        }
        return icon;
    }

    public LauncherListCellRenderer(LauncherStepPanel context) {
        super(context);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        // Non-launcher values keep the label prepared by SectionCellRenderer; only launchers get
        // new text and an icon.
        if (value instanceof Launcher) {
            Launcher application = (Launcher) value;
            // Only the name is escaped; the getIdText suffix is appended as it is.
            StyledLabelBuilder.setStyledText(this, StyledTextUtil.escape(application.getName(false)) + getIdText(value));
            setIcon(getIconForLauncher(application, true));
        }
        // limitSize runs for every row, launcher or not.
        limitSize();
    }

}
