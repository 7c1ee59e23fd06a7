package com.install4j;

import com.shared.base.swing.DialogChoice;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The icons and message dialogs of the project views; they are those of Install4JGUIHelper, with
 * the question dialog that offers the DialogChoice buttons.
 */
public class InstallerEnvironment {

    private InstallerEnvironment() {
    }

    public static Icon loadIcon(String name) {
        return Install4JGUIHelper.loadIcon(name);
    }

    public static void showMessage(Component parent, String message, int messageType) {
        Install4JGUIHelper.showMessage(parent, message, messageType);
    }

    /**
     * Returns the index of the chosen option, or -1 when the dialog is closed.
     */
    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        return Install4JGUIHelper.showOptionDialog(parent, message, options, messageType);
    }

    /**
     * Asks with the buttons Yes, No and Cancel, defaultChoice first in focus. Returns the chosen
     * one, or cancelChoice when the dialog is closed.
     */
    public static DialogChoice showChoiceDialog(Component parent, String message, DialogChoice defaultChoice, DialogChoice cancelChoice, int messageType) {
        DialogChoice[] choices = DialogChoice.values();
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = choices[i].getLabel();
        }
        int index = JOptionPane.showOptionDialog(parent, message, null, JOptionPane.DEFAULT_OPTION, messageType, null, labels, defaultChoice.getLabel());
        return index < 0 ? cancelChoice : choices[index];
    }
}
