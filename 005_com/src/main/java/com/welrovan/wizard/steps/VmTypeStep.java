package com.welrovan.wizard.steps;

import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The preferred VM: "client", "server" or empty for the default VM.
 */
public class VmTypeStep extends ConfigStep {
    private static final String CLIENT = "client";
    private static final String SERVER = "server";

    private JRadioButton defaultButton;
    private JRadioButton clientButton;
    private JRadioButton serverButton;

    public VmTypeStep(ConfigWizard wizard) {
        super(wizard, VmTypeStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.vmType";
    }

    protected String getTitle() {
        return "Preferred VM";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        defaultButton = new JRadioButton("Default VM");
        clientButton = new JRadioButton("Client hotspot VM");
        serverButton = new JRadioButton("Server hotspot VM");
        ButtonGroup group = new ButtonGroup();
        group.add(defaultButton);
        group.add(clientButton);
        group.add(serverButton);
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(defaultButton, gc);
        gc.gridy++;
        add(clientButton, gc);
        gc.gridy++;
        add(serverButton, gc);
        gc.gridy++;
    }

    protected void load() {
        String preferredVm = getConfig().getJavaSettings().getPreferredVm();
        clientButton.setSelected(CLIENT.equals(preferredVm));
        serverButton.setSelected(SERVER.equals(preferredVm));
        defaultButton.setSelected(!clientButton.isSelected() && !serverButton.isSelected());
    }

    protected void save() {
        getConfig().getJavaSettings().setPreferredVm(clientButton.isSelected() ? CLIENT : serverButton.isSelected() ? SERVER : "");
    }
}
