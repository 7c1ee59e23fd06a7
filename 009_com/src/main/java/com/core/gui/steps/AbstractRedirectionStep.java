package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.core.gui.WizardStep;

/**
 * Step that configures where a launcher redirects standard error and standard output.
 */
public abstract class AbstractRedirectionStep extends WizardStep {

    private JCheckBox stderrCheckBox;
    private JTextField stderrField;
    private JCheckBox stdoutCheckBox;
    private JTextField stdoutField;

    protected AbstractRedirectionStep(Component wizard) {
        super(wizard, AbstractRedirectionStep.class.getName());
        initStep();
    }

    protected String getTitle() {
        return "Configure redirection";
    }

    protected void initComponents() {
        super.initComponents();
        stderrCheckBox = new JCheckBox("Redirect stderr");
        stderrField = new JTextField("error.log");
        stdoutCheckBox = new JCheckBox("Redirect stdout");
        stdoutField = new JTextField("output.log");
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(stderrCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left += indent;
        add(new JLabel("File:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(stderrField, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left -= indent;
        add(stdoutCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left += indent;
        add(new JLabel("File:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(stdoutField, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left -= indent;
    }

    protected void addListeners() {
        super.addListeners();
        java.awt.event.ActionListener update = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                updateEnabledState();
            }
        };
        stderrCheckBox.addActionListener(update);
        stdoutCheckBox.addActionListener(update);
        updateEnabledState();
    }

    protected void updateEnabledState() {
        stderrField.setEnabled(stderrCheckBox.isSelected());
        stdoutField.setEnabled(stdoutCheckBox.isSelected());
    }

    public boolean isInputValid() {
        return (!stderrCheckBox.isSelected() || stderrField.getText().trim().length() > 0)
                && (!stdoutCheckBox.isSelected() || stdoutField.getText().trim().length() > 0);
    }

    /** The stderr file, or null when stderr is not redirected. */
    public String getStderrFile() {
        return stderrCheckBox.isSelected() ? stderrField.getText().trim() : null;
    }

    public void setStderrFile(String file) {
        stderrCheckBox.setSelected(file != null && file.length() > 0);
        if (file != null && file.length() > 0) {
            stderrField.setText(file);
        }
        updateEnabledState();
    }

    public String getStdoutFile() {
        return stdoutCheckBox.isSelected() ? stdoutField.getText().trim() : null;
    }

    public void setStdoutFile(String file) {
        stdoutCheckBox.setSelected(file != null && file.length() > 0);
        if (file != null && file.length() > 0) {
            stdoutField.setText(file);
        }
        updateEnabledState();
    }
}
