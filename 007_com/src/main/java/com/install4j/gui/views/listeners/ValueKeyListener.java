package com.install4j.gui.views.listeners;

import com.install4j.gui.ProjectContext;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Key listener on a text field that marks the project modified when the text is edited. Escape
 * restores the saved value.
 */
public abstract class ValueKeyListener extends KeyAdapter {
    private final ProjectContext frame;

    protected ValueKeyListener(ProjectContext frame) {
        this.frame = frame;
    }

    /**
     * The value saved in the project.
     */
    public abstract String getValue();

    public void keyTyped(KeyEvent e) {
        if ((e.getModifiersEx() & ~InputEvent.SHIFT_DOWN_MASK) != 0) {
            return;
        }
        if (Character.isDefined(e.getKeyChar())) {
            frame.setModified(true);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            frame.setModified(true);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            ((JTextField) e.getSource()).setText(getValue());
            e.consume();
        }
    }
}
