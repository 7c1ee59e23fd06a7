/*
 * Marks the frame's configuration modified when a text field is edited from the keyboard. Escape
 * resets the field to a reference value supplied by the subclass.
 */
package com.install4j.gui.views.common;

import com.install4j.gui.Install4JFrame;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public abstract class TextFieldModificationListener extends KeyAdapter {
    private Install4JFrame frame;

    protected TextFieldModificationListener(Install4JFrame frame) {
        this.frame = frame;
    }

    public abstract String getReferenceValue();

    @Override
    public void keyTyped(KeyEvent e) {
        // Any modifier other than Shift skips the key: with no modifier 0|SHIFT equals SHIFT and
        // the method continues, while Ctrl gives CTRL|SHIFT, which differs from SHIFT, so it
        // returns.
        if ((e.getModifiersEx() | InputEvent.SHIFT_DOWN_MASK) != InputEvent.SHIFT_DOWN_MASK) return;
        int code = e.getKeyCode();
        if (Character.isDefined(e.getKeyChar()) || code == KeyEvent.VK_BACK_SPACE) {
            frame.setConfigModified(true);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_DELETE) {
            frame.setConfigModified(true);
        } else if (code == KeyEvent.VK_ESCAPE) {
            JTextField textField = (JTextField) e.getSource();
            // Escape does not mark the config modified, and consuming the event stops later
            // handlers from acting on the same key.
            textField.setText(getReferenceValue());
            e.consume();
        }
    }
}
