package com.common.wizard.util;

import com.common.gui.dialogs.UiFactory;
import com.framework.GuiApplication;

import java.awt.Component;
import java.io.File;

import javax.help.CSH;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.filechooser.FileFilter;

/**
 * Icons, messages, file choosers and help topics for the windows of the wizards.
 */
public class GuiUtil {
    public static final Icon HELP_ICON = GuiApplication.loadIcon("help_16.png");
    public static final Icon DEFAULT_BUTTON_ICON = GuiApplication.BLANK_ICON;

    private GuiUtil() {
    }

    public static ImageIcon loadIcon(String path) {
        return GuiApplication.loadIcon(path);
    }

    public static void showMessage(Component parent, String message, int messageType) {
        GuiApplication.showMessage(parent, message, messageType);
    }

    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        return GuiApplication.showOptions(parent, message, options, messageType);
    }

    public static JButton createBrowseButton() {
        return UiFactory.createBrowseButton();
    }

    public static File chooseFile(Component parent, File start, String title, String[] extensions, String description, FileFilter extraFilter) {
        return UiFactory.chooseFile(parent, start, title, extensions, description, extraFilter);
    }

    /**
     * F1 in the window shows the help topic.
     */
    public static void setRootPaneHelp(JRootPane rootPane, String helpId) {
        if (helpId != null) {
            CSH.setHelpIDString(rootPane, helpId);
            if (GuiApplication.getHelpBroker() != null) {
                GuiApplication.getHelpBroker().enableHelpKey(rootPane, helpId, null);
            }
        }
    }

    public static void setComponentHelp(JComponent component, String helpId) {
        if (helpId != null) {
            CSH.setHelpIDString(component, helpId);
        }
    }

    public static void setupHelpButton(JButton button, String helpId) {
        GuiApplication.enableHelpButton(button, helpId);
    }
}
