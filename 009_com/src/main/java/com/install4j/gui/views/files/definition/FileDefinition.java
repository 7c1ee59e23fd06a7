package com.install4j.gui.views.files.definition;

import com.install4j.gui.views.files2.ConfigEditor;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A page of the file definition editor; it works on the entry that its config editor edits.
 */
public abstract class FileDefinition extends JPanel {
    private final ConfigEditor configEditor;
    private final String className;

    protected FileDefinition(ConfigEditor configEditor, String className) {
        super(new GridBagLayout());
        this.configEditor = configEditor;
        this.className = className;
    }

    public ConfigEditor getConfigEditor() {
        return configEditor;
    }

    public String getStepId() {
        return className;
    }

    public String getHelpId() {
        return className;
    }
}
