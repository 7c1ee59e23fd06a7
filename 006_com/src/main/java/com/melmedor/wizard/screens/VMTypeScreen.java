/*
 * Lets the user pick the preferred JVM type (default, client or server) and stores it in the Java
 * launcher configuration as an empty string, "client" or "server". Three radio buttons in one
 * ButtonGroup hold the choice below a wrapped header text; initConfig maps the stored string onto
 * them and saveConfig maps the selection back.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class VMTypeScreen extends MelmeDorScreen {
    private final static String NAME = VMTypeScreen.class.getName();
    private final static String HELP_ID = "melmedor.wizard.jvmType";
    private final static String VM_CLIENT = "client";
    private final static String VM_SERVER = "server";
    private final static String TEXT_HEADER = "Please choose the preferred JVM for launching the application. This is not an absolute guarantee that the selected JVM will actually be used "
            + "and it does not cause an error if the JVM is not available.";

    private DisplayTextArea dtxaHeader;
    private JRadioButton rdoTypeDefault;
    private JRadioButton rdoTypeClient;
    private JRadioButton rdoTypeServer;
    private ButtonGroup bgrType;

    public VMTypeScreen(MelmeDorWizard melmeDorWizard) {
        super(melmeDorWizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Choose the preferred VM";
    }

    protected void initConfig() {
        super.initConfig();
        String preferredVM = getConfig().getJavaLauncherConfig().getPreferredVM();
        // An empty string stands for the default VM; at most one of the three comparisons is true,
        // and because of the ButtonGroup an unknown value leaves the previous selection in place.
        rdoTypeDefault.setSelected(preferredVM.length() == 0);
        rdoTypeClient.setSelected(preferredVM.equals(VM_CLIENT));
        rdoTypeServer.setSelected(preferredVM.equals(VM_SERVER));
    }

    protected void saveConfig() {
        super.saveConfig();
        JavaLauncherConfig javaLauncherConfig = getConfig().getJavaLauncherConfig();
        if (rdoTypeClient.isSelected()) {
            javaLauncherConfig.setPreferredVM(VM_CLIENT);
        } else if (rdoTypeServer.isSelected()) {
            javaLauncherConfig.setPreferredVM(VM_SERVER);
        } else if (rdoTypeDefault.isSelected()) {
            javaLauncherConfig.setPreferredVM("");
        }
    }

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(TEXT_HEADER);
        // The header is added to the superclass's revalidationComponents list along with its
        // creation.
        revalidationComponents.add(dtxaHeader);
        rdoTypeDefault = new JRadioButton(" default VM");
        rdoTypeClient = new JRadioButton(" client hotspot VM");
        rdoTypeServer = new JRadioButton(" server hotspot VM");
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeDefault);
        bgrType.add(rdoTypeClient);
        bgrType.add(rdoTypeServer);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1d;
        // Header insets (3,0,10,10); the radio rows below change them to bottom 3 and left 10,
        // which indents each button by 10 pixels under the header.
        gridBagConstraints.insets = new Insets(3, 0, 10, 10);
        add(dtxaHeader, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.bottom = 3;
        gridBagConstraints.insets.left += 10;
        add(rdoTypeDefault, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(rdoTypeClient, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(rdoTypeServer, gridBagConstraints);
        gridBagConstraints.gridy++;
    }
}
