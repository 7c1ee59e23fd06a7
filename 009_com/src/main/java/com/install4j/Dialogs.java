package com.install4j;

import com.common.util.widgets.ResourceIcon;
import com.melmedor.BaseGUIHelper;
import com.welneria.framework.gui.EmptyIcon;

import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Icons, message and option dialogs and help for the GUI. Icons and help are served by
 * Install4JGUIHelper and its base; this class only adds the shared icons and the enum dialogs.
 */
public class Dialogs {

    public static final ImageIcon ICON = Install4JGUIHelper.ICON_APPLICATION;
    public static final ImageIcon appIcon = ICON;
    public static final Icon blankIcon = new EmptyIcon(16, 16);
    public static final Icon DEFAULT_ICON = loadIcon("default.png");
    public static final Icon RENAME_ICON = loadIcon("rename.png");
    public static final Icon REOPEN_ICON = loadIcon("reopen.png");

    private Dialogs() {
    }

    /**
     * Looks in com/install4j/images first, then in the melmedor images. Null if neither has it.
     * An icon of com/install4j/images is a ResourceIcon that keeps its resource path, so the
     * report writer can copy the image next to the report.
     */
    public static ImageIcon loadIcon(String name) {
        URL url = Install4JGUIHelper.getImageFileURL(name);
        if (url == null) {
            return Install4JGUIHelper.loadIcon(name);
        }
        return new ResourceIcon(url, "com/install4j/images/" + name);
    }

    public static URL findResource(String path) {
        return Dialogs.class.getResource(path);
    }

    public static void initialize() {
        Install4JGUIHelper.initGUI();
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void showMessage(Component parent, String message, int messageType) {
        BaseGUIHelper.showMessage(parent, message, messageType);
    }

    /**
     * Index of the chosen option, -1 if the dialog was closed.
     */
    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        return BaseGUIHelper.showOptionDialog(parent, message, options, messageType);
    }

    /**
     * Asks with the buttons YES and NO of the answer type (and closedValue when it is neither).
     * defaultValue has the focus; closing the dialog answers closedValue.
     */
    public static <T extends Enum<T>> T showOptionDialog(Component parent, String message, T defaultValue, T closedValue, int messageType) {
        Class<T> type = defaultValue.getDeclaringClass();
        T yes = Enum.valueOf(type, "YES");
        T no = Enum.valueOf(type, "NO");
        Object[] options = (closedValue == yes || closedValue == no) ? new Object[] {yes, no} : new Object[] {yes, no, closedValue};
        int index = JOptionPane.showOptionDialog(parent, message, "install4j", JOptionPane.DEFAULT_OPTION, messageType, null, options, defaultValue);
        return index < 0 ? closedValue : type.cast(options[index]);
    }

    public static void showHelp(String helpId) {
        BaseGUIHelper.showHelp(helpId);
    }

    /**
     * The button opens the help at helpId.
     */
    public static void setHelpOrdering(JButton button, String helpId) {
        BaseGUIHelper.makeHelpButton(button, helpId);
    }

    /**
     * F1 in the window opens the help at helpId.
     */
    public static void setRootHelpOrdering(JRootPane rootPane, String helpId) {
        BaseGUIHelper.addHelpToWindow(rootPane, helpId);
    }

    public static void setListStatus(JList list, String statusText) {
        list.setToolTipText(statusText);
    }

    /**
     * A tab page gets a small empty margin unless it has a border of its own.
     */
    public static void preparePanel(JComponent panel) {
        if (panel.getBorder() == null) {
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
    }

    public static void configureTabbedPane(JTabbedPane tabbedPane) {
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    }
}
