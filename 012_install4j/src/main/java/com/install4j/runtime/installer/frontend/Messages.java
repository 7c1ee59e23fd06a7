package com.install4j.runtime.installer.frontend;

/**
 * Keys of the installer runtime's messages. Keys of the runtime itself are written with a leading
 * dot (".WizardCaption") and stand in the message files without it; keys of other components
 * carry their prefix ("melmedor.InternalError").
 */
public class Messages {
    public static String[] keysWithoutLeadingDot(String[] keys) {
        String[] result = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = keys[i].startsWith(".") ? keys[i].substring(1) : keys[i];
        }
        return result;
    }

    private static java.util.ResourceBundle messages;

    /**
     * The bundle that the installer's messages are read from; null restores the runtime's own.
     */
    public static void setMessages(java.util.ResourceBundle bundle) {
        messages = bundle;
    }

    public static java.util.ResourceBundle getMessages() {
        return messages;
    }

    /**
     * A message with its {0}, {1}, ... placeholders replaced by the arguments.
     */
    public static String format(String message, Object[] arguments) {
        return new java.text.MessageFormat(message).format(arguments);
    }
}
