package com.shared.lib.swing.text;

import com.ui.swing.widgets.text.TextAreaActions;

import javax.swing.JTextArea;

/**
 * The program's text area for plain texts such as descriptions: undo and redo of the user's
 * edits; text set by the program starts a new undo history.
 */
public class DefaultTextArea extends JTextArea {

    private final TextAreaActions textActions;

    public DefaultTextArea() {
        textActions = new TextAreaActions(this);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        if (textActions != null) {
            textActions.reset();
        }
    }
}
