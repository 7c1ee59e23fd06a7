/*
 * Edits the service options held in the launcher's executable settings (start mode, Windows
 * dependencies and description), plus the Mac service dependencies kept on the launcher itself.
 * loadSettings copies these into two radio buttons and three text fields, and saveSettings writes
 * the trimmed texts and the chosen mode back. updateEnabledState enables the controls only when
 * the executable type is SERVICE. The page is built from three titled panels stacked in
 * layoutComponents, each laid out with its own GridBagLayout, and its help texts are MessageAreas
 * invalidated on every resize.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.wizard.WizardStep;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;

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

public class ServiceOptionsPage extends WizardStep {
    private static final String CLASS_NAME = ServiceOptionsPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.serviceOptions";
    private static final String START_ON_DEMAND_HELP = "In start on demand mode, the service will not be started automatically. The service has to be activated manually by the user.";
    private static final String AUTO_START_HELP = "In auto start mode, the service will be started automatically when the operating system is booted.";
    private static final String DEPENDENCIES_HELP = "Dependencies are the service names that have to be initialized before your service is started. Please leave empty or enter a list of names separated by commas.\n";

    /**
     * Help areas shown beside the start mode buttons and at the top of the dependencies panel.
     */
    private MessageArea startOnDemandHelpLabel;
    private MessageArea autoStartHelpLabel;
    private MessageArea dependenciesHelpLabel;

    private JRadioButton startOnDemandButton;
    private JRadioButton autoStartButton;
    private ButtonGroup startModeGroup;
    private JTextField windowsDependenciesField;
    private JTextField macDependenciesField;
    private JTextField descriptionField;

    public ServiceOptionsPage(LauncherEditor wizard) {
        super(wizard, CLASS_NAME);

        initPage();
    }

    @Override
    public String getStepKey() {
        return HELP_KEY;
    }

    @Override
    public void updateEnabledState() {
        final Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        // For any type other than SERVICE all five controls are disabled, but loadSettings and
        // saveSettings still read and write their values.
        boolean service = launcher.getSettings().getExecutableSettings().getExecutableType() == ExecutableType.SERVICE;
        autoStartButton.setEnabled(service);
        startOnDemandButton.setEnabled(service);
        windowsDependenciesField.setEnabled(service);
        macDependenciesField.setEnabled(service);
        descriptionField.setEnabled(service);
        super.updateEnabledState();
    }

    @Override
    protected String getTitle() {
        return "Configure service options";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        final Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null) return;

        ExecutableSettings serviceConfig = launcher.getSettings().getExecutableSettings();
        // Start mode 1 maps to the start on demand button and 2 to auto start; any other value
        // leaves both buttons unselected.
        int startMode = serviceConfig.getStartMode();
        startOnDemandButton.setSelected(startMode == 1);
        autoStartButton.setSelected(startMode == 2);

        windowsDependenciesField.setText(serviceConfig.getWindowsDependencies(false));
        macDependenciesField.setText(launcher.getMacServiceDependencies(false));
        descriptionField.setText(serviceConfig.getDescription(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        final Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher == null) return;
        ExecutableSettings serviceConfig = launcher.getSettings().getExecutableSettings();
        // If neither button is selected, for example after loading a mode other than 1 or 2, the
        // stored mode is left unchanged.
        if (startOnDemandButton.isSelected()) {
            serviceConfig.setStartMode(1);
        } else if (autoStartButton.isSelected()) {
            serviceConfig.setStartMode(2);
        }
        // Dependency lists are stored as the comma-separated text typed, trimmed only at the ends,
        // so " a, b " is saved as "a, b".
        serviceConfig.setWindowsDependencies(windowsDependenciesField.getText().trim());
        launcher.setMacServiceDependencies(macDependenciesField.getText().trim());
        serviceConfig.setDescription(descriptionField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        startOnDemandHelpLabel = new MessageArea();
        startOnDemandHelpLabel.setText(START_ON_DEMAND_HELP);

        autoStartHelpLabel = new MessageArea();
        autoStartHelpLabel.setText(AUTO_START_HELP);

        dependenciesHelpLabel = new MessageArea();
        dependenciesHelpLabel.setText(DEPENDENCIES_HELP);

        startOnDemandButton = new JRadioButton("Start on demand");
        autoStartButton = new JRadioButton("Auto start");
        startModeGroup = new ButtonGroup();
        startModeGroup.add(startOnDemandButton);
        startModeGroup.add(autoStartButton);
        windowsDependenciesField = new DefaultTextField(" ");
        macDependenciesField = new DefaultTextField(" ");
        descriptionField = new DefaultTextField(" ");
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // The help areas are invalidated before validate, so their layout is recomputed for the
        // new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                dependenciesHelpLabel.invalidate();
                startOnDemandHelpLabel.invalidate();
                autoStartHelpLabel.invalidate();

                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        // The three panels fill successive rows of the page grid, with gridy advanced after each.
        add(createDescriptionPanel(), c);
        c.gridy++;
        add(createStartupPanel(), c);
        c.gridy++;
        add(createDependenciesPanel(), c);
        c.gridy++;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = createTitledPanel("Description", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);

        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(new JLabel("Description:"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        // The description field fills the remaining width in column 1, beside its fixed-size label
        // in column 0.
        panel.add(getLauncherEditor().createFieldComponent(descriptionField), c);

        return panel;
    }

    private JPanel createStartupPanel() {
        JPanel panel = createTitledPanel("Startup Options", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Each row puts a radio button in column 0 and its help text in column 1, with the help
        // text indented further by the inherited indent.
        c.insets = new Insets(3, 3, 3, 10);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(autoStartButton, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.left += indent;
        c.gridx = 1;
        panel.add(autoStartHelpLabel, c);
        c.gridx = 0;
        c.insets.left -= indent;
        c.gridy++;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        // The top inset grows from 3 to 13 for the second row, separating it from the auto start
        // row.
        c.insets.top += 10;
        panel.add(startOnDemandButton, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.left += indent;
        c.gridx = 1;
        panel.add(startOnDemandHelpLabel, c);
        c.gridx = 0;
        c.insets.left -= indent;
        c.gridy++;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.gridwidth = 2;

        return panel;
    }

    private JPanel createDependenciesPanel() {
        JPanel panel = createTitledPanel("Dependencies", new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);

        c.gridy = 0;
        c.gridx = 0;
        // The help text spans both columns across row 0; the labels and fields then share rows 1
        // and 2.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(dependenciesHelpLabel, c);
        c.gridy = 1;
        c.gridwidth = 1;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        // A bottom inset of 0 on row 1 and a top inset of 0 on row 2 pull the Windows and Mac rows
        // together; for example, the Windows label gets top 3 and bottom 0, and the Mac label gets
        // top 0 and bottom 3.
        c.insets.bottom = 0;
        panel.add(new JLabel("Dependencies on Windows:"), c);
        c.insets.bottom = 3;
        c.insets.top = 0;
        c.gridy++;
        panel.add(new JLabel("Dependencies on Mac OS X:"), c);
        c.insets.top = 3;
        // Column 0 is filled first with both labels, then gridy is reset to 1 so column 1 gets the
        // matching fields in the same rows.
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        c.insets.bottom = 0;
        panel.add(getLauncherEditor().createFieldComponent(windowsDependenciesField), c);
        c.insets.bottom = 3;
        c.insets.top = 0;
        c.gridy++;
        panel.add(getLauncherEditor().createFieldComponent(macDependenciesField), c);
        c.insets.top = 3;

        return panel;
    }


    private LauncherEditor getLauncherEditor() {
        return (LauncherEditor) getWizard();
    }
}
