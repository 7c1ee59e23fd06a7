package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.core.gui.WizardStep;
import com.uikit.swing.widgets.MultiLineLabel;

/**
 * Step that edits the version info resource of a Windows executable: file version, description
 * and copyright. validateField checks the file version (four numbers separated by spaces,
 * commas or dots; empty is allowed).
 */
public abstract class AbstractVersionInfoStep extends WizardStep {

    private JCheckBox versionInfoCheckBox;
    private JTextField fileVersionField;
    private JTextField descriptionField;
    private JTextField copyrightField;

    protected AbstractVersionInfoStep(Component wizard, String className) {
        super(wizard, className);
    }

    protected abstract String getHelpText();

    protected void initComponents() {
        super.initComponents();
        versionInfoCheckBox = new JCheckBox("Generate version info", true);
        fileVersionField = new JTextField();
        descriptionField = new JTextField();
        copyrightField = new JTextField();
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(versionInfoCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        JPanel fields = new JPanel(new GridBagLayout());
        Map<String, JTextField> rows = new LinkedHashMap<String, JTextField>();
        rows.put("File version:", fileVersionField);
        rows.put("File description:", descriptionField);
        rows.put("Legal copyright:", copyrightField);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new java.awt.Insets(2, 0, 2, 5);
        for (Map.Entry<String, JTextField> row : rows.entrySet()) {
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            fields.add(new JLabel(row.getKey()), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fields.add(row.getValue(), c);
            c.gridy++;
        }
        gridBagConstraints.insets.left += indent;
        add(fields, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new MultiLineLabel(getHelpText()), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left -= indent;
    }

    public boolean isInputValid() {
        return !versionInfoCheckBox.isSelected() || validateField(fileVersionField, "file version");
    }

    /** True when the field holds nothing or four numbers; otherwise the user is told. */
    protected boolean validateField(JTextField field, String name) {
        String text = field.getText().trim();
        if (text.length() == 0) {
            return true;
        }
        String[] parts = text.split("[ ,.]+");
        boolean valid = parts.length == 4;
        for (int i = 0; valid && i < parts.length; i++) {
            try {
                valid = Integer.parseInt(parts[i]) >= 0;
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        if (!valid) {
            JOptionPane.showMessageDialog(this, "The " + name + " must consist of 4 numbers separated by spaces, commas or dots.", getTitle(), JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
        }
        return valid;
    }

    public JTextField getFileVersionField() {
        return fileVersionField;
    }

    public JTextField getDescriptionField() {
        return descriptionField;
    }

    public JTextField getCopyrightField() {
        return copyrightField;
    }

    public JCheckBox getVersionInfoCheckBox() {
        return versionInfoCheckBox;
    }
}
