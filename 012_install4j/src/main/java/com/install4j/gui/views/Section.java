package com.install4j.gui.views;

import com.install4j.gui.ProjectFrame;
import com.melmedor.wizard.common.TextFieldWrapper;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A section of the project window that holds step views; its text fields are placed as the window places them.
 */
public class Section implements TextFieldWrapper {
    private final ProjectFrame frame;

    public Section(ProjectFrame frame) {
        this.frame = frame;
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public JComponent wrapTextField(JTextField textField) {
        return frame.wrapTextField(textField);
    }
}
