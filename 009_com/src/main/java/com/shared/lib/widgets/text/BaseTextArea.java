package com.shared.lib.widgets.text;

import com.ui.swing.widgets.text.EditorTextArea;

/**
 * Base of the program's code and text editing areas; see EditorTextArea.
 */
public class BaseTextArea extends EditorTextArea {

    public BaseTextArea() {
    }
}
