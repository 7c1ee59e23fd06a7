/*
 * Lets the user set how the generated Windows service starts, plus its description and dependency
 * list, and copies these values between the form and the executable's configuration. setupControls
 * builds the widgets, and the layout methods place them in three bordered panes. initConfig fills
 * the form from the configuration and saveConfig writes it back, so the controls must exist before
 * either runs. activate enables the inputs only for the service executable mode, and a resize
 * listener re-wraps the explanatory text areas.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServiceScreen extends MelmeDorScreen {
    private final static String NAME = ServiceScreen.class.getName();
    private final static String HELP_ID = "melmedor.wizard.service";
    private final static String TEXT_HEADER = "Please choose how you want the Windows service to be started, when /install is passed as an argument to the executable:";
    private final static String TEXT_DEMAND = "In start on demand mode, the service will not be started automatically. The service has to be activated manually by the user.";
    private final static String TEXT_AUTO = "In auto start mode, the service will be started automatically when the operating system is booted.";
    private final static String TEXT_FOOTER = "Services are always uninstalled by passing /uninstall to the executable.";
    private final static String TEXT_DENDENCIES = "Dependencies are the service names that have to be initialized before your service is started. Please leave empty or enter a list of names separated by commas.";

    /**
     * Explanatory text blocks; each is invalidated on resize so its wrapped height is recomputed.
     */
    DisplayTextArea dtxaHeader, dtxaDemand, dtxaAuto, dtxaFooter, dtxaDependencies;
    private JRadioButton rdoTypeDemand;
    private JRadioButton rdoTypeAuto;
    private ButtonGroup bgrType;
    private JTextField txtDependencies;
    private JTextField txtDescription;

    public ServiceScreen(MelmeDorWizard melmeDorWizard) {
        super(melmeDorWizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Configure Windows service options";
    }

    public void activate() {
        // the service options only apply to executable mode 3
        boolean serviceMode = getConfig().getExecutableConfig().getExecutableMode() == 3;
        // The controls are only disabled, never cleared, so a previous selection survives
        // switching to another mode and back.
        rdoTypeAuto.setEnabled(serviceMode);
        rdoTypeDemand.setEnabled(serviceMode);
        txtDependencies.setEnabled(serviceMode);
        txtDescription.setEnabled(serviceMode);
        // The enabled state is set before the superclass activation runs, so the screen already
        // shows the right state when it becomes current.
        super.activate();
    }


    protected void initConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        int serviceStartType = executableConfig.getServiceStartType();
        // 1 = start on demand, 2 = auto start
        rdoTypeDemand.setSelected(serviceStartType == 1);
        rdoTypeAuto.setSelected(serviceStartType == 2);
        // Passing false to the getters reads the stored text as it is, so the field shows what the
        // user typed last time.
        txtDependencies.setText(executableConfig.getServiceDependencies(false));
        txtDescription.setText(executableConfig.getServiceDescription(false));
    }

    protected void saveConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        // If neither button is selected, the stored start type is left unchanged rather than
        // reset.
        if (rdoTypeDemand.isSelected()) {
            executableConfig.setServiceStartType(1);
        } else if (rdoTypeAuto.isSelected()) {
            executableConfig.setServiceStartType(2);
        }
        // Trimming means a field that holds only blanks, such as the single space it is created
        // with, is saved as an empty string.
        executableConfig.setServiceDependencies(txtDependencies.getText().trim());
        executableConfig.setServiceDescription(txtDescription.getText().trim());
    }

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(TEXT_HEADER);
        dtxaDemand = new DisplayTextArea();
        dtxaDemand.setText(TEXT_DEMAND);
        dtxaAuto = new DisplayTextArea();
        dtxaAuto.setText(TEXT_AUTO);
        dtxaFooter = new DisplayTextArea();
        dtxaFooter.setText(TEXT_FOOTER);
        dtxaDependencies = new DisplayTextArea();
        dtxaDependencies.setText(TEXT_DENDENCIES);
        rdoTypeDemand = new JRadioButton(" start on demand");
        rdoTypeAuto = new JRadioButton(" auto start");
        // The group keeps the two start modes mutually exclusive, so at most one can be selected.
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeDemand);
        bgrType.add(rdoTypeAuto);
        // Both fields start with one space; initConfig replaces this text before the screen is
        // used.
        txtDependencies = new JTextField(" ");
        txtDescription = new JTextField(" ");
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        ComponentAdapter componentAdapter = new ComponentAdapter() {
            // Wrapped text areas keep their old preferred height until invalidated; validate()
            // then lays the screen out again at the new width.
            public void componentResized(ComponentEvent e) {
                dtxaHeader.invalidate();
                dtxaFooter.invalidate();
                dtxaDependencies.invalidate();
                dtxaDemand.invalidate();
                dtxaAuto.invalidate();
                validate();
            }
        };
        addComponentListener(componentAdapter);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        // The panes stack vertically, and gridy is moved on after each one, including the last,
        // leaving the shared constraints on the next free row.
        add(createDescriptionPane(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(createStartupOptionsPane(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(createDependenciesPane(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    private JPanel createDescriptionPane() {
        // Two columns: a fixed-width label in column 0, and in column 1 a text field that takes
        // all extra width because its weightx is 1.
        JPanel panel = createBorderPanel("Description", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0d;
        panel.add(new JLabel("Description:"), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1d;
        gbc.gridx = 1;
        panel.add(txtDescription, gbc);
        return panel;
    }

    private JPanel createStartupOptionsPane() {
        JPanel startupPanel = createBorderPanel("Startup options", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The header spans both columns; each radio button then sits in column 0 with its
        // explanation in column 1.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1d;
        // Starting insets (3,3,10,10) give the header a 10-pixel gap below it; the rows after it
        // drop that gap to 3.
        gbc.insets = new Insets(3, 3, 10, 10);
        startupPanel.add(dtxaHeader, gbc);
        gbc.gridy++;
        gbc.insets.bottom = 3;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        startupPanel.add(rdoTypeAuto, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        // The left inset is widened by RADIO_BUTTON_WIDTH only for the explanation column and
        // restored right after, so the next radio button starts at the original 3-pixel inset.
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        gbc.gridx = 1;
        startupPanel.add(dtxaAuto, gbc);
        gbc.gridx = 0;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        // Top inset goes from 3 to 13, which separates the demand row from the auto row; it is
        // never reset, so the footer also gets 13.
        gbc.insets.top += 10;
        startupPanel.add(rdoTypeDemand, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        gbc.gridx = 1;
        startupPanel.add(dtxaDemand, gbc);
        gbc.gridx = 0;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;
        gbc.gridy++;
        // The footer spans both columns again, like the header.
        gbc.gridwidth = 2;
        startupPanel.add(dtxaFooter, gbc);
        gbc.gridy++;
        return startupPanel;
    }

    private JPanel createDependenciesPane() {
        JPanel dependencyPane = createBorderPanel("Dependencies", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0d;
        dependencyPane.add(new JLabel("Dependencies:"), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1d;
        gbc.gridx = 1;
        dependencyPane.add(txtDependencies, gbc);
        // gridx is still 1, so the explanation sits under the text field and not under the label.
        gbc.gridy++;
        dependencyPane.add(dtxaDependencies, gbc);
        return dependencyPane;
    }
}
