package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.core.gui.WizardStep;

/**
 * Step that chooses which Java VM a launcher starts: the default, the client or the server VM.
 */
public abstract class AbstractVmTypeStep extends WizardStep {

    public static final String VM_DEFAULT = "default";
    public static final String VM_CLIENT = "client";
    public static final String VM_SERVER = "server";

    private JRadioButton defaultButton;
    private JRadioButton clientButton;
    private JRadioButton serverButton;

    protected AbstractVmTypeStep(Component wizard) {
        super(wizard, AbstractVmTypeStep.class.getName());
        initStep();
    }

    protected String getTitle() {
        return "Choose the VM type";
    }

    protected void initComponents() {
        super.initComponents();
        defaultButton = new JRadioButton("Default VM", true);
        clientButton = new JRadioButton("Client VM");
        serverButton = new JRadioButton("Server VM");
        ButtonGroup group = new ButtonGroup();
        group.add(defaultButton);
        group.add(clientButton);
        group.add(serverButton);
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(defaultButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(clientButton, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(serverButton, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    public String getVmType() {
        return clientButton.isSelected() ? VM_CLIENT : serverButton.isSelected() ? VM_SERVER : VM_DEFAULT;
    }

    public void setVmType(String vmType) {
        (VM_CLIENT.equals(vmType) ? clientButton : VM_SERVER.equals(vmType) ? serverButton : defaultButton).setSelected(true);
    }
}
