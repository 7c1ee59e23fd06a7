package com.install4j;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.install4j.api.Util;
import com.welneria.framework.gui.EmptyIcon;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Loads the program's icons by file name from the images folder next to this class and shows the
 * program's message and option dialogs.
 */
public class IconLoader {

    public static final String IMAGES_DIRECTORY = "images/";
    public static final String HELP_SET = "help/helpset.hs";
    public static final String HELP_ID_PROPERTY = "helpId";

    public static final Resources RESOURCES = new Resources();

    /** Empty 16x16 icon for actions and list entries that have no icon of their own. */
    public static final Icon DEFAULT_ICON = new EmptyIcon(16, 16);
    /** Empty 16x16 icon that keeps menu texts aligned. */
    public static final Icon MENU_ICON = new EmptyIcon(16, 16);
    public static final Icon CLOSE_ICON = loadIcon("close_16.png");

    /** Window icons of the program, filled by initialize(). */
    public static final List<Image> ICONS = new ArrayList<Image>();
    public static final List<Image> FRAME_ICONS = ICONS;

    private static final String[] FRAME_ICON_NAMES = {"frame_16.png", "frame_32.png", "frame_48.png"};

    private static HelpBroker helpBroker;

    /**
     * Loads the window icons once at the start of the GUI.
     */
    public static synchronized void initialize() {
        if (ICONS.isEmpty()) {
            for (String name : FRAME_ICON_NAMES) {
                ICONS.add(((ImageIcon)loadIcon(name)).getImage());
            }
        }
    }

    public static Icon loadIcon(String name) {
        URL url = RESOURCES.findResource(name);
        if (url == null) {
            throw new IllegalArgumentException("Icon " + name + " not found");
        }
        return new ImageIcon(url);
    }

    public static Icon getIcon(String name) {
        return loadIcon(name);
    }

    public static Window getParentWindow() {
        return Util.getParentWindow();
    }

    /**
     * Gives a component that is moved into a tab of the program the tab's inner border.
     */
    public static void prepareComponent(JComponent component) {
        component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public static void setHelpId(JComponent component, String helpId) {
        component.putClientProperty(HELP_ID_PROPERTY, helpId);
    }

    public static void setHelpTopic(JComponent component, String helpTopic) {
        setHelpId(component, helpTopic);
    }

    public static void showHelp(String helpId) {
        showHelpTopic(helpId);
    }

    public static synchronized void showHelpTopic(String helpTopic) {
        if (helpBroker == null) {
            URL url = HelpSet.findHelpSet(IconLoader.class.getClassLoader(), HELP_SET);
            if (url == null) {
                showMessage(getParentWindow(), "Help not available", "The help set " + HELP_SET + " was not found.", JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                helpBroker = new HelpSet(IconLoader.class.getClassLoader(), url).createHelpBroker();
            } catch (Exception e) {
                showMessage(getParentWindow(), "Help not available", e.getMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        if (helpTopic != null) {
            helpBroker.setCurrentID(helpTopic);
        }
        helpBroker.setDisplayed(true);
    }

    /**
     * Shows a message. With a details text, the message is the dialog's title and the details are
     * shown; without, the message itself is shown.
     */
    public static void showMessage(Component parent, String message, String details, int messageType) {
        JOptionPane.showMessageDialog(getDialogParent(parent), details != null ? details : message, details != null ? message : null, messageType);
    }

    public static void showMessageDialog(Component parent, String message, String details, int messageType) {
        showMessage(parent, message, details, messageType);
    }

    public static void showErrorDialog(Component parent, String message, String details, int messageType) {
        showMessage(parent, message, details, messageType);
    }

    /**
     * Asks a question with one button for each constant of the option's enum type. Returns the
     * chosen option, or cancelOption when the dialog is closed.
     */
    public static <T extends Enum<T>> T showOptionDialog(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        T[] options = defaultOption.getDeclaringClass().getEnumConstants();
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = getLabel(options[i]);
        }
        int choice = JOptionPane.showOptionDialog(getDialogParent(parent), details != null ? details : message, details != null ? message : null,
                JOptionPane.DEFAULT_OPTION, messageType, null, labels, labels[defaultOption.ordinal()]);
        return choice < 0 ? cancelOption : options[choice];
    }

    public static <T extends Enum<T>> T showQuestion(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, message, details, defaultOption, cancelOption, messageType);
    }

    public static <T extends Enum<T>> T showConfirm(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, message, details, defaultOption, cancelOption, messageType);
    }

    public static <T extends Enum<T>> T showConfirmDialog(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, message, details, defaultOption, cancelOption, messageType);
    }

    public static <T extends Enum<T>> T showYesNoDialog(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, message, details, defaultOption, cancelOption, messageType);
    }

    public static <T extends Enum<T>> T showYesNoCancelDialog(Component parent, String message, String details, T defaultOption, T cancelOption, int messageType) {
        return showOptionDialog(parent, message, details, defaultOption, cancelOption, messageType);
    }

    /**
     * An option's own toString, or its constant name in words ("THIS_WINDOW" becomes "This window").
     */
    private static String getLabel(Enum<?> option) {
        String label = option.toString();
        if (label.equals(option.name())) {
            label = label.charAt(0) + label.substring(1).toLowerCase().replace('_', ' ');
        }
        return label;
    }

    private static Component getDialogParent(Component parent) {
        if (parent == null || parent instanceof Window) {
            return parent;
        }
        Window window = SwingUtilities.getWindowAncestor(parent);
        return window != null ? window : parent;
    }

    /**
     * The images folder on the class path.
     */
    public static class Resources {
        public URL findResource(String name) {
            return IconLoader.class.getResource(IMAGES_DIRECTORY + name);
        }
    }
}
