package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.model.Config;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the comment of the element shown in a bean editor. Changes are written back when editing
 * stops.
 */
public class CommentsPanel extends JPanel {
    private final InstallerContext2 installerContext;
    private final JTextArea textArea = new JTextArea();
    private Config config;

    public CommentsPanel(InstallerContext2 installerContext) {
        super(new BorderLayout());
        this.installerContext = installerContext;
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public void setConfig(Config config) {
        this.config = config;
        textArea.setText(config == null ? "" : config.getComment());
    }

    public void stopEditing() {
        if (config != null && !textArea.getText().equals(config.getComment())) {
            config.setComment(textArea.getText());
            if (installerContext != null) {
                installerContext.markModified();
            }
        }
    }

    public void focusEditor() {
        textArea.requestFocusInWindow();
    }
}
