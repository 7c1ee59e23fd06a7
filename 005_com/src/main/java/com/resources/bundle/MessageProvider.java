package com.resources.bundle;

import com.install4j.runtime.installer.frontend.Messages;

import java.util.ResourceBundle;

/**
 * Gives the message bundle that installer screens read their texts from: the one last set with
 * Messages.setMessages (for example by the screen preview).
 */
public class MessageProvider {
    private static final MessageProvider INSTANCE = new MessageProvider();

    public static MessageProvider getInstance() {
        return INSTANCE;
    }

    public ResourceBundle getBundle() {
        return Messages.getMessages();
    }
}
