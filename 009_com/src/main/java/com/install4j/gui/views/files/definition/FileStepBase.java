package com.install4j.gui.views.files.definition;

import com.install4j.gui.views.files2.ConfigEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A file definition page that shows the Unix mode the files are installed with.
 */
public abstract class FileStepBase extends FileDefinition {
    private final JTextField unixModeField = new JTextField(5);

    protected FileStepBase(ConfigEditor configEditor, String className) {
        super(configEditor, className);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 0, 2, 5);
        add(new JLabel(getUnixModeLabel()), gbc);
        gbc.weightx = 1;
        add(unixModeField, gbc);
    }

    protected abstract String getUnixModeLabel();

    public String getUnixMode() {
        return unixModeField.getText().trim();
    }

    public void setUnixMode(String mode) {
        unixModeField.setText(mode);
    }
}
