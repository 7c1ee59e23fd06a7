package com.ui.swing.widgets;

/**
 * Label text that wraps at word boundaries.
 */
public class WrappingLabel extends HelpTextArea {

    public WrappingLabel(String text) {
        super(text);
    }
}
