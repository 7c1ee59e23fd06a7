package com.install4j.gui.views.installer.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Gets the key presses of an installer code editor first; true consumes the event.
 */
public interface KeyHandler {
    boolean handleKey(KeyEvent e) throws BadLocationException;
}
