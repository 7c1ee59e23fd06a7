package com.install4j.gui.views.installer.code.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

/**
 * Gets the key presses of a code editor before the editor itself; true consumes the event.
 */
public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent e) throws BadLocationException;
}
