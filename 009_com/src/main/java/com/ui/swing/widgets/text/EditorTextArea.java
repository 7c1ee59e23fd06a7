package com.ui.swing.widgets.text;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Text area for editing longer texts and scripts, in a monospaced font, with undo and redo.
 */
public class EditorTextArea extends JTextArea {

    private final TextAreaActions textActions;

    public EditorTextArea() {
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
        textActions = new TextAreaActions(this);
    }

    public void setText(String text) {
        super.setText(text);
        if (textActions != null) {
            textActions.reset();
        }
    }

    public TextAreaActions getTextActions() {
        return textActions;
    }

    public void startEditGroup() {
        textActions.startEditGroup();
    }

    public void endEditGroup() {
        textActions.endEditGroup();
    }
}
