/*
 * Shows four installer settings, namely unattended mode, console mode, suppression of the initial
 * progress dialog and custom VM parameters, and moves them between Swing controls and the
 * project's InstallerConfig. updateFields copies config values into the controls and saveFields
 * copies them back. The checkboxes report clicks through actionPerformed, which calls
 * onFieldChanged, while the VM parameter field gets a TextFieldRevertAdapter whose original text
 * is the stored value. createComponents must run before addListeners and layoutComponents, since
 * both use the fields it creates.
 */
package com.install4j.gui.views.installer.settings;

import com.install4j.config.InstallerConfig;
import com.install4j.gui.views.AbstractStepPage;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.uikit.swing.widgets.text.PathTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AdvancedPage extends AbstractStepPage implements ActionListener {

    public static final String TITLE = "Advanced";

    /**
     * The four controls stay null until createComponents runs.
     */
    private JCheckBox unattendedCheck;
    private JCheckBox consoleCheck;
    private JCheckBox suppressDialogCheck;
    private JTextField vmParamsField;

    public AdvancedPage(InstallerStepView stepView) {
        super(stepView);
    }

    /**
     * Only the three checkboxes register this listener; the VM parameter field is not routed here.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Identity comparison against the stored checkboxes; events from any other source are
        // ignored.
        if (source == unattendedCheck || source == consoleCheck || source == suppressDialogCheck) {
            onFieldChanged();
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public String getDescription() {
        return "In this step, you can configure additional handlers that allow you to customize the behavior of the installer at runtime. " +
                "Please see the samples directory for code examples.";
    }

    /**
     * The reload flag is not read; every call copies all four values from the config.
     */
    public void updateFields(boolean reload) {
        InstallerConfig config = getConfig();
        unattendedCheck.setSelected(config.isAllowUnattended());
        consoleCheck.setSelected(config.isAllowConsole());
        suppressDialogCheck.setSelected(config.isSuppressProgressDialog());
        vmParamsField.setText(config.getVmParameters(false));
    }

    /**
     * The VM field text is stored as typed, without trimming.
     */
    public void saveFields() {
        InstallerConfig config = getConfig();
        config.setAllowUnattended(unattendedCheck.isSelected());
        config.setAllowConsole(consoleCheck.isSelected());
        config.setVmParameters(vmParamsField.getText());
        config.setSuppressProgressDialog(suppressDialogCheck.isSelected());
    }

    protected String getHelpTopic() {
        return null;
    }

    protected void createComponents() {
        super.createComponents();
        unattendedCheck = new JCheckBox("Allow unattended installations when -q is passed as an argument");
        consoleCheck = new JCheckBox("Allow console installations when -c is passed as an argument");
        vmParamsField = new PathTextField(" ");
        suppressDialogCheck = new JCheckBox("Suppress initial progress dialog");
    }

    protected void addListeners() {
        super.addListeners();
        unattendedCheck.addActionListener(this);
        consoleCheck.addActionListener(this);
        // The adapter gets the stored VM parameters as its original text, read from the config
        // each time rather than kept from page creation.
        vmParamsField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            public String getOriginalText() {
                return AdvancedPage.this.getConfig().getVmParameters(false);
            }
        });
        suppressDialogCheck.addActionListener(this);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Panels stack at gridy 0, 1 and 2, each stretching across the width because of fill
        // HORIZONTAL and weightx 1.
        add(createModesPanel(), gbc);
        gbc.gridy++;
        add(createVmParamsPanel(), gbc);

        gbc.gridy++;
        add(createStartupPanel(), gbc);

        gbc.gridy++;
        // The empty panel gets weighty 1 so it takes all spare height, which keeps the three
        // panels at the top of the page.
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 1;
        add(new JPanel(), gbc);

        gbc.gridy++;
    }

    private JPanel createStartupPanel() {
        // A single row holding the suppress-dialog checkbox.
        JPanel panel = createTitledPanel("Windows Installer Startup");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(suppressDialogCheck, gbc);
        gbc.gridy++;
        return panel;
    }

    private JPanel createModesPanel() {
        JPanel panel = createTitledPanel("Supported Installer Modes");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(unattendedCheck, gbc);
        gbc.gridy++;
        panel.add(consoleCheck, gbc);
        gbc.gridy++;
        return panel;
    }

    private JPanel createVmParamsPanel() {
        JPanel panel = createTitledPanel("VM Parameters for Installer");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The label column gets weightx 0 and the field column weightx 1, so only the field widens
        // when the page grows.
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel("Custom VM parameters for the installer (e.g. -Xmx200m): "), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(wrapField(vmParamsField), gbc);
        gbc.gridy++;
        return panel;
    }

    /**
     * Read through the context on every call, so the page never keeps its own reference to the
     * config.
     */
    private InstallerConfig getConfig() {
        return getContext().getInstaller().getInstallerConfig();
    }
}
