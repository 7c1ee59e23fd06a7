package com.install4j.gui.views.common;

import com.framework.core.swing.MessageArea;
import com.install4j.gui.MainWindow;
import com.install4j.launcher.LauncherScript;
import com.install4j.launcher.ScriptLine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a launcher script: none, a script file, or lines typed in. Only the field of the chosen
 * kind is enabled.
 */
public class CustomScriptPanel extends JPanel implements ActionListener {

    private Component owner;
    private MainWindow context;

    private JRadioButton noneButton = new JRadioButton("No script");
    private JRadioButton fileButton = new JRadioButton("Script file:");
    private JRadioButton inlineButton = new JRadioButton("Script lines:");
    private JTextField fileField = new JTextField();
    private JButton browseButton = new JButton("...");
    private JTextArea scriptArea = new JTextArea(8, 40);

    public CustomScriptPanel(Component owner, MainWindow context, String label) {
        super(new GridBagLayout());
        this.owner = owner;
        this.context = context;
        ButtonGroup group = new ButtonGroup();
        group.add(noneButton);
        group.add(fileButton);
        group.add(inlineButton);
        noneButton.addActionListener(this);
        fileButton.addActionListener(this);
        inlineButton.addActionListener(this);
        browseButton.addActionListener(this);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 0);
        if (label != null && label.length() > 0) {
            add(new MessageArea(label), c);
            c.gridy++;
        }
        add(noneButton, c);
        c.gridy++;
        add(fileButton, c);
        c.gridy++;
        JPanel filePanel = new JPanel(new BorderLayout(5, 0));
        filePanel.add(fileField, BorderLayout.CENTER);
        filePanel.add(browseButton, BorderLayout.EAST);
        c.insets = new Insets(2, 20, 2, 0);
        add(filePanel, c);
        c.gridy++;
        c.insets = new Insets(2, 0, 2, 0);
        add(inlineButton, c);
        c.gridy++;
        c.insets = new Insets(2, 20, 2, 0);
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(new JScrollPane(scriptArea), c);
        noneButton.setSelected(true);
        updateEnabled();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            JFileChooser chooser = new JFileChooser(fileField.getText().length() > 0 ? new File(fileField.getText()).getParentFile() : null);
            if (chooser.showOpenDialog(owner != null ? owner : context) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(chooser.getSelectedFile().getPath());
            }
        } else {
            updateEnabled();
        }
    }

    private void updateEnabled() {
        fileField.setEnabled(fileButton.isSelected());
        browseButton.setEnabled(fileButton.isSelected());
        scriptArea.setEnabled(inlineButton.isSelected());
    }

    public void load(LauncherScript script) {
        int mode = script.getMode();
        noneButton.setSelected(mode == LauncherScript.MODE_NONE);
        fileButton.setSelected(mode == LauncherScript.MODE_FILE);
        inlineButton.setSelected(mode == LauncherScript.MODE_INLINE);
        fileField.setText(script.getFile(true));
        StringBuffer text = new StringBuffer();
        for (ScriptLine line : script.getScriptLines()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.getContent());
        }
        scriptArea.setText(text.toString());
        updateEnabled();
    }

    /**
     * Writes the fields into the script and returns whether anything changed.
     */
    public boolean save(LauncherScript script) {
        int mode = fileButton.isSelected() ? LauncherScript.MODE_FILE : inlineButton.isSelected() ? LauncherScript.MODE_INLINE : LauncherScript.MODE_NONE;
        boolean changed = mode != script.getMode() || !fileField.getText().equals(script.getFile(true));
        script.setMode(mode);
        script.setFile(fileField.getText());

        List<String> lines = new ArrayList<String>();
        String text = scriptArea.getText();
        if (text.length() > 0) {
            String[] split = text.split("\n", -1);
            for (int i = 0; i < split.length; i++) {
                lines.add(split[i]);
            }
        }
        List<ScriptLine> scriptLines = script.getScriptLines();
        boolean linesChanged = lines.size() != scriptLines.size();
        for (int i = 0; !linesChanged && i < lines.size(); i++) {
            linesChanged = !lines.get(i).equals(scriptLines.get(i).getContent());
        }
        if (linesChanged) {
            scriptLines.clear();
            for (String content : lines) {
                ScriptLine line = new ScriptLine(script.getContext());
                line.setContent(content);
                scriptLines.add(line);
            }
        }
        return changed || linesChanged;
    }

    /**
     * A script file must be named when the file kind is chosen; otherwise the user is told so.
     */
    public boolean hasValidInput() {
        if (fileButton.isSelected() && fileField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(owner != null ? owner : context, "Please enter the script file.", "Script", JOptionPane.ERROR_MESSAGE);
            fileField.requestFocus();
            return false;
        }
        return true;
    }
}
