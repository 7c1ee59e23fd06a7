/*
 * Renders one entry of the launcher list: after the base renderer has set up the cell, a Launcher
 * value gets its name as text and an icon chosen from its type. External launchers get the
 * external icon; generated ones are chosen by the executable mode in their settings, with mode 3
 * shown as a service only while the evaluation check in CommonSettings passes and as console
 * otherwise. Other values keep what the base renderer set, and limitSize runs for every cell.
 */
package com.install4j.gui.views.launcher;

import com.install4j.config.CommonSettings;
import com.install4j.config2.Launcher;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.LauncherSection;
import com.install4j.gui.views.common.list.ItemCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

public class LauncherCellRenderer extends ItemCellRenderer {

    /**
     * Icons are loaded once per class and shared by every renderer instance.
     */
    private static final Icon ICON_LAUNCHER = Install4JGUIHelper.loadIcon("launcher_large.png");
    private static final Icon ICON_LAUNCHER_GUI = Install4JGUIHelper.loadIcon("launcher_gui_large.png");
    private static final Icon ICON_LAUNCHER_SERVICE = Install4JGUIHelper.loadIcon("launcher_service_large.png");
    private static final Icon ICON_LAUNCHER_CONSOLE = Install4JGUIHelper.loadIcon("launcher_console_large.png");
    private static final Icon ICON_LAUNCHER_EXTERNAL = Install4JGUIHelper.loadIcon("external_launcher_large.png");

    public LauncherCellRenderer(LauncherSection section) {
        super(section);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Launcher) {
            Launcher launcher = (Launcher)value;
            setText(launcher.getName(false));

            if (launcher.isExternal()) {
                setIcon(ICON_LAUNCHER_EXTERNAL);
            } else {
                final int executableMode = launcher.getLauncherSettings().getExecutableConfig().getExecutableMode();
                // Modes 1 and 2 map to the GUI and console icons; any mode not listed falls back
                // to the generic launcher icon.
                switch (executableMode) {
                    case 1:
                        setIcon(ICON_LAUNCHER_GUI);
                        break;
                    case 2:
                        setIcon(ICON_LAUNCHER_CONSOLE);
                        break;
                    case 3:
                        if (CommonSettings.getInstance().isEvaluationValid()) {
                            setIcon(ICON_LAUNCHER_SERVICE);
                        } else {
                            setIcon(ICON_LAUNCHER_CONSOLE);
                        }
                        break;
                    default:
                        setIcon(ICON_LAUNCHER);
                        break;
                }
            }
        }

        limitSize();

        return this;
    }
}
