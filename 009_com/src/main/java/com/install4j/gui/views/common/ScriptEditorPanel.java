package com.install4j.gui.views.common;

import com.install4j.beans.ScriptLine;
import com.install4j.beans.ScriptSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a script source: no script, a script file, or script lines entered here.
 */
public class ScriptEditorPanel extends JPanel implements ActionListener {
    private final Component owner;
    private final Object editorContext;
    private final JRadioButton noneRadio = new JRadioButton("No script");
    private final JRadioButton fileRadio = new JRadioButton("Script file:");
    private final JRadioButton inlineRadio = new JRadioButton("Script:");
    private final JTextField fileField = new JTextField();
    private final JTextArea scriptArea = new JTextArea(10, 40);

    public ScriptEditorPanel(Component owner, Object editorContext, String helpText) {
        super(new BorderLayout(0, 5));
        this.owner = owner;
        this.editorContext = editorContext;
        ButtonGroup group = new ButtonGroup();
        group.add(noneRadio);
        group.add(fileRadio);
        group.add(inlineRadio);
        JPanel choices = new JPanel(new GridLayout(0, 1));
        if (helpText != null && helpText.length() > 0) {
            choices.add(new JLabel("<html>" + helpText + "</html>"));
        }
        choices.add(noneRadio);
        choices.add(fileRadio);
        choices.add(fileField);
        choices.add(inlineRadio);
        add(choices, BorderLayout.NORTH);
        add(new JScrollPane(scriptArea), BorderLayout.CENTER);
        noneRadio.addActionListener(this);
        fileRadio.addActionListener(this);
        inlineRadio.addActionListener(this);
        noneRadio.setSelected(true);
        updateEnabled();
    }

    public Object getEditorContext() {
        return editorContext;
    }

    public void actionPerformed(ActionEvent e) {
        updateEnabled();
    }

    private void updateEnabled() {
        fileField.setEnabled(fileRadio.isSelected());
        scriptArea.setEnabled(inlineRadio.isSelected());
    }

    public void setScript(ScriptSource script) {
        switch (script.getScriptType()) {
            case ScriptSource.TYPE_FILE:
                fileRadio.setSelected(true);
                break;
            case ScriptSource.TYPE_INLINE:
                inlineRadio.setSelected(true);
                break;
            default:
                noneRadio.setSelected(true);
        }
        fileField.setText(script.getFileName(false));
        StringBuilder text = new StringBuilder();
        for (ScriptLine line : script.getLines()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.getText());
        }
        scriptArea.setText(text.toString());
        updateEnabled();
    }

    private int getSelectedType() {
        return fileRadio.isSelected() ? ScriptSource.TYPE_FILE : inlineRadio.isSelected() ? ScriptSource.TYPE_INLINE : ScriptSource.TYPE_NONE;
    }

    /**
     * Writes the entries into the script; returns whether anything changed.
     */
    public boolean saveScript(ScriptSource script) {
        boolean changed = false;
        if (script.getScriptType() != getSelectedType()) {
            script.setScriptType(getSelectedType());
            changed = true;
        }
        String fileName = fileField.getText().trim();
        if (!fileName.equals(script.getFileName(false))) {
            script.setFileName(fileName);
            changed = true;
        }
        String[] texts = scriptArea.getText().length() == 0 ? new String[0] : scriptArea.getText().split("\n", -1);
        List<ScriptLine> lines = script.getLines();
        boolean sameLines = lines.size() == texts.length;
        for (int i = 0; sameLines && i < texts.length; i++) {
            sameLines = texts[i].equals(lines.get(i).getText());
        }
        if (!sameLines) {
            lines.clear();
            for (String text : texts) {
                ScriptLine line = new ScriptLine(script.getContext());
                line.setText(text);
                lines.add(line);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * A script file must be named.
     */
    public boolean isScriptValid() {
        if (fileRadio.isSelected() && fileField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(owner, "Please enter the script file.", "Script", JOptionPane.ERROR_MESSAGE);
            fileField.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
