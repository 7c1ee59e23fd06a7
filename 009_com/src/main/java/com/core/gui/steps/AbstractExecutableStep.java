package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.core.gui.WizardStep;
import com.core.model.LauncherType;

/**
 * Step that configures the executable of a launcher: its type (GUI, console or service), its
 * name and, through subclasses, its directory and further options.
 */
public abstract class AbstractExecutableStep extends WizardStep {

    /** Extensions of Windows icon files for the executable. */
    public static final String[] ICO_EXTENSIONS = {"ico"};

    private JRadioButton guiButton;
    private JRadioButton consoleButton;
    private JRadioButton serviceButton;
    private JTextField nameField;

    protected AbstractExecutableStep(Component wizard) {
        super(wizard, AbstractExecutableStep.class.getName());
    }

    protected String getTitle() {
        return "Configure executable";
    }

    protected void initComponents() {
        super.initComponents();
        guiButton = new JRadioButton("GUI application", true);
        consoleButton = new JRadioButton("Console application");
        serviceButton = new JRadioButton("Service");
        ButtonGroup group = new ButtonGroup();
        group.add(guiButton);
        group.add(consoleButton);
        group.add(serviceButton);
        nameField = new JTextField();
    }

    protected void addListeners() {
        super.addListeners();
        guiButton.addActionListener(this);
        consoleButton.addActionListener(this);
        serviceButton.addActionListener(this);
        updateEnabledState();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == guiButton || source == consoleButton || source == serviceButton) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 0, 2, 5);
        panel.add(new JLabel("Executable type:"), c);
        for (JRadioButton button : new JRadioButton[]{guiButton, consoleButton, serviceButton}) {
            c.gridy++;
            c.insets.left += indent;
            panel.add(button, c);
            c.insets.left -= indent;
            if (button == guiButton) {
                c.gridy++;
                c.insets.left += indent;
                addSwtCheckBox(panel, c, LauncherType.GUI);
                c.insets.left -= indent;
            }
        }
        c.gridy++;
        c.gridwidth = 1;
        c.gridx = 0;
        panel.add(new JLabel("Executable name:"), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(nameField, c);
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(getSuffixText()), c);
        c.gridwidth = 1;
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.WEST;
        addDirectoryRow(panel, c);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(panel, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    /** Adds components for GUI executables below the GUI button; nothing by default. */
    protected void addSwtCheckBox(JPanel panel, GridBagConstraints gridBagConstraints, LauncherType launcherType) {
    }

    /** Adds the rows for the directory; returns how many rows were added. */
    protected int addDirectoryRow(JPanel panel, GridBagConstraints gridBagConstraints) {
        return 0;
    }

    /** Shown after the name field. */
    protected String getSuffixText() {
        return "";
    }

    protected void updateEnabledState() {
    }

    public LauncherType getLauncherType() {
        if (consoleButton.isSelected()) {
            return LauncherType.CONSOLE;
        }
        return serviceButton.isSelected() ? LauncherType.SERVICE : LauncherType.GUI;
    }

    public void setLauncherType(LauncherType launcherType) {
        (launcherType == LauncherType.CONSOLE ? consoleButton : launcherType == LauncherType.SERVICE ? serviceButton : guiButton).setSelected(true);
        updateEnabledState();
    }

    public String getExecutableName() {
        return nameField.getText().trim();
    }

    public void setExecutableName(String name) {
        nameField.setText(name == null ? "" : name);
    }

    public boolean isInputValid() {
        if (getExecutableName().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter an executable name.", getTitle(), JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return false;
        }
        return super.isInputValid();
    }
}
