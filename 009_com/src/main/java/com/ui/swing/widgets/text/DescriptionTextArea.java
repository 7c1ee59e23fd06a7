package com.ui.swing.widgets.text;

import javax.swing.JTextArea;

/**
 * Editable, word-wrapped text area for descriptions.
 */
public class DescriptionTextArea extends JTextArea {

    public DescriptionTextArea() {
        super(4, 30);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
