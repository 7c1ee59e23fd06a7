package com.install4j.gui.views.codesigning.support;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a list of file name patterns with the wildcards * and ?, one pattern per line.
 */
public class PatternsDialog {
    private final Component owner;

    public PatternsDialog(Component owner) {
        this.owner = owner;
    }

    /**
     * Returns null when canceled, otherwise the patterns without blank lines.
     */
    public List<String> editPatterns(List<String> patterns, String title) {
        JTextArea textArea = new JTextArea(String.join("\n", patterns));
        OptionDialog dialog = new OptionDialog(owner, title) {
            protected Object createContent() {
                JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
                panel.add(new JLabel("One pattern per line, the wildcards * and ? can be used:"));
                JScrollPane scrollPane = new JScrollPane(textArea);
                scrollPane.setPreferredSize(new Dimension(360, 300));
                panel.add(scrollPane, "grow, pushy");
                return panel;
            }
        };
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String line : textArea.getText().split("\n")) {
            if (!line.trim().isEmpty()) {
                result.add(line.trim());
            }
        }
        return result;
    }
}
