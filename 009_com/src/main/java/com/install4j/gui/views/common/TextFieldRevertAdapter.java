package com.install4j.gui.views.common;

import com.ui.swing.widgets.DialogOption;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Marks the project as modified on edits and reverts the text when ESC is pressed.
 */
public abstract class TextFieldRevertAdapter extends KeyAdapter {

    private MainWindow installer;

    protected TextFieldRevertAdapter(MainWindow installer) {
        this.installer = installer;
    }

    public abstract String getOriginalText();

    /**
     * Marks the project modified for typed characters. Escape is excluded because keyPressed
     * handles it.
     */
    public void keyTyped(KeyEvent e) {
        // only plain or shift-modified keys count as edits
        long modifier = e.getModifiersEx() | 0x40;
        // Passes only when the modifiers are zero or exactly 0x40.
        if (modifier != 0x40) return;

        int code = e.getKeyCode();
        char charCode = e.getKeyChar();

        if ((java.lang.Character.isDefined(charCode) || code == KeyEvent.VK_BACK_SPACE) && charCode != '\u001b')
            installer.setProjectModified(true);
    }

    /**
     * This is for special keys that are not reported by key
     * typed, such as delete and escape
     * @param e the key event
     */
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_DELETE)
            installer.setProjectModified(true);
        else if (code == KeyEvent.VK_ESCAPE) {
            // The adapter must only be attached to text components, since the source is cast.
            JTextComponent field = (JTextComponent) e.getSource();
            // Nothing is asked when the text already equals the stored value.
            if (!getOriginalText().equals(field.getText())) {
                if (Dialogs.showOptionDialog(installer, "Discard changes?", DialogOption.YES, DialogOption.NO, JOptionPane.QUESTION_MESSAGE) == DialogOption.YES) {
                    field.setText(getOriginalText());
                    // Reverting also marks the project modified.
                    installer.setProjectModified(true);
                }
            }
            // Consumed whether or not anything was reverted, so later listeners do not act on this
            // ESC.
            e.consume();
        }
    }
}
