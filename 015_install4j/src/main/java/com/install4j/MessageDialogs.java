package com.install4j;

import com.welneria.internal.gui.DialogButton;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message boxes of the IDE. The type is one of the JOptionPane message types (0 error,
 * 1 information, 2 warning). A detail text is shown below the message.
 */
public class MessageDialogs {
    public static void showMessage(Component parent, String message, String details, int type) {
        String text = details == null ? message : message + "\n\n" + details;
        JOptionPane.showMessageDialog(parent, text, type == JOptionPane.ERROR_MESSAGE ? "Error" : "install4j", type);
    }

    /**
     * Asks with the two buttons; the answer is confirmed when the first one is chosen.
     */
    public static Answer showConfirmation(Component parent, String message, String details, DialogButton confirmButton, DialogButton cancelButton, int type) {
        String text = details == null ? message : message + "\n\n" + details;
        Object[] options = {confirmButton.getText(), cancelButton.getText()};
        return new Answer(JOptionPane.showOptionDialog(parent, text, "install4j", JOptionPane.OK_CANCEL_OPTION, type, null, options, options[0]) == 0);
    }

    /**
     * Asks with the two options as buttons and returns the chosen one; closing the dialog chooses the second.
     */
    public static Object showOptionDialog(Component parent, String title, String message, Object option, Object cancelOption, int type) {
        Object[] options = {option, cancelOption};
        int answer = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, type, null, options, options[0]);
        return answer == 0 ? option : cancelOption;
    }

    public static class Answer {
        private final boolean confirmed;

        public Answer(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean isConfirmed() {
            return confirmed;
        }
    }
}
