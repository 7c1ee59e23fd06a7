package com.framework;

import com.ui.swing.widgets.DialogOption;
import com.ui.widgets.DialogResult;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static services of the GUI of an application: its icons, its message and option dialogs and
 * its help set. The application's own GUI class extends it and adds its look and feel.
 */
public class GuiApplication {
    public static final Icon EMPTY_ICON = new ImageIcon(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    public static final Icon BLANK_ICON = Images.BLANK_ICON;
    public static final Icon defaultIcon = Images.DEFAULT_ICON;
    public static final Icon defaultSmallIcon = Images.BLANK_ICON;
    public static final Icon sampleIcon = loadIcon("sample_16.png");
    public static final Icon CUSTOM_ICON = loadIcon("custom_16.png");
    public static final Icon LINK_ICON = loadIcon("link_16.png");
    public static final Icon REOPEN_ICON = loadIcon("reopen_16.png");
    public static final Icon VARIABLE_ICON = loadIcon("variable.png");

    /**
     * UI defaults (key, value, key, value ...) that every look and feel gets.
     */
    public static final Object[] MAIN_SETTINGS = {
        "Tree.lineTypeDashed", Boolean.TRUE,
        "ToolTip.hideAccelerator", Boolean.TRUE
    };
    /**
     * UI defaults that are only set where the look and feel has none.
     */
    public static final Object[] EXTRA_SETTINGS = {
        "SplitPane.dividerSize", Integer.valueOf(7)
    };

    private static HelpBroker helpBroker;

    protected GuiApplication() {
    }

    /**
     * Icons of the application lie in the images folder beside its application class; the
     * framework's own images are the fallback. A missing image gives a blank icon.
     */
    public static ImageIcon loadIcon(String path) {
        URL url = findImage(path);
        if (url == null) {
            return Images.loadIcon(path);
        }
        return new ImageIcon(url, path);
    }

    public static Icon getIcon(String path) {
        return loadIcon(path);
    }

    private static URL findImage(String path) {
        ClassLoader loader = GuiApplication.class.getClassLoader();
        String base = System.getProperty("framework.images", "com/install4j/images/");
        return loader == null ? null : loader.getResource(base + path);
    }

    public static void runLater(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static void installUiDefaults() {
        for (int i = 0; i + 1 < EXTRA_SETTINGS.length; i += 2) {
            if (UIManager.get(EXTRA_SETTINGS[i]) == null) {
                UIManager.put(EXTRA_SETTINGS[i], EXTRA_SETTINGS[i + 1]);
            }
        }
    }

    public static void showMessage(Component parent, String message, int messageType) {
        JOptionPane.showMessageDialog(parent, message, getTitle(messageType), messageType);
    }

    public static void showMessageDialog(Component parent, String message, int messageType) {
        showMessage(parent, message, messageType);
    }

    /**
     * The index of the chosen option, or -1 if the dialog was closed.
     */
    public static int showOptions(Component parent, String message, String[] options, int messageType) {
        return JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, options[0]);
    }

    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        return showOptions(parent, message, options, messageType);
    }

    /**
     * Asks a question with the two options and a cancel button; closing the dialog answers cancel.
     */
    public static DialogOption showQuestion(Component parent, String message, DialogOption option1, DialogOption option2, int messageType) {
        Object[] options = {option1, option2, DialogOption.CANCEL};
        int result = JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, option1);
        return result < 0 ? DialogOption.CANCEL : (DialogOption)options[result];
    }

    public static DialogResult showQuestion(Component parent, String message, DialogResult option1, DialogResult option2, int messageType) {
        return showConfirmDialog(parent, message, option1, option2, messageType);
    }

    /**
     * Offers yes and no; the given default is focused. Closing the dialog answers the second
     * option.
     */
    public static DialogOption showConfirmDialog(Component parent, String message, DialogOption defaultOption, DialogOption closeOption, int messageType) {
        Object[] options = {DialogOption.YES, DialogOption.NO};
        int result = JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, defaultOption);
        return result < 0 ? closeOption : (DialogOption)options[result];
    }

    public static DialogResult showConfirmDialog(Component parent, String message, DialogResult defaultOption, DialogResult closeOption, int messageType) {
        Object[] options = {DialogResult.YES, DialogResult.NO};
        int result = JOptionPane.showOptionDialog(parent, message, getTitle(messageType), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, defaultOption);
        return result < 0 ? closeOption : (DialogResult)options[result];
    }

    private static String getTitle(int messageType) {
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return "Error";
            case JOptionPane.WARNING_MESSAGE:
                return "Warning";
            case JOptionPane.QUESTION_MESSAGE:
                return "Question";
            default:
                return "Information";
        }
    }

    /**
     * The header label of a step panel shows the given text.
     */
    public static void setStepHeader(JComponent panel, String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        panel.putClientProperty("stepHeader", label);
        panel.setName(text);
    }

    /**
     * Loads the help set; without it help buttons stay disabled.
     */
    public static void initHelp(ClassLoader classLoader, String helpSetPath, ImageIcon icon) {
        try {
            URL url = HelpSet.findHelpSet(classLoader, helpSetPath);
            if (url != null) {
                helpBroker = new HelpSet(classLoader, url).createHelpBroker();
            }
        } catch (Exception e) {
            helpBroker = null;
        }
    }

    public static HelpBroker getHelpBroker() {
        return helpBroker;
    }

    /**
     * Opens the help viewer at the topic; does nothing without a help set.
     */
    public static void showHelp(String helpId) {
        if (helpBroker == null) {
            return;
        }
        try {
            helpBroker.setCurrentID(helpId);
        } catch (Exception e) {
            // an unknown topic opens the help at its start page
        }
        helpBroker.setDisplayed(true);
    }

    /**
     * Binds the help topic to the component, so that F1 inside it opens that topic; does nothing
     * without a help set.
     */
    public static void setHelpId(JComponent component, String helpId) {
        if (helpBroker == null) {
            return;
        }
        helpBroker.enableHelpKey(component, helpId, null);
    }

    public static void enableHelpButton(JButton button, String helpId) {
        if (helpBroker == null) {
            button.setEnabled(false);
            return;
        }
        CSH.setHelpIDString(button, helpId);
        ActionListener listener = new CSH.DisplayHelpFromSource(helpBroker);
        button.addActionListener(listener);
    }

    public static Window getWindow(Component component) {
        return component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
    }
}
