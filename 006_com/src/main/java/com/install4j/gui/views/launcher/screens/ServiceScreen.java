/*
 * Wizard screen that edits a launcher's service settings: start type, whether the installer user
 * may change it, a description, and separate Windows and Mac OS X dependency lists. initConfig
 * copies values from the launcher's ExecutableConfig and Launcher objects into the controls, and
 * saveConfig writes the trimmed texts and selections back. Both do nothing when the wizard has no
 * launcher config. activate enables these inputs only when the executable mode is 3, so in other
 * modes they show their values but cannot be edited. addScreenContent stacks three bordered
 * panels, and their wrapped explanation texts are re-laid out on each resize.
 */
package com.install4j.gui.views.launcher.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.install4j.config2.Launcher;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServiceScreen extends MelmeDorScreen {
    /**
     * Screen name passed to the base constructor. The class is loaded once by its own qualified
     * name, the result is cached in screenClass, and NAME is that class's name string.
     */
    private static final String NAME = (ServiceScreen.screenClass == null ? (ServiceScreen.screenClass = loadClass("com.install4j.gui.views.launcher.screens.ServiceScreen")) : ServiceScreen.screenClass).getName();
    private final static String HELP_ID = "install4j.steps.launcher.wizard.serviceOptions";

    private static final String TEXT_DEMAND =
        "In start on demand mode, the service will not be started automatically. " +
        "The service has to be activated manually by the user."
    ;

    private static final String TEXT_AUTO =
        "In auto start mode, the service will be started automatically when the operating system is booted."
    ;

    private static final String TEXT_DENDENCIES =
        "Dependencies are the service names that have to be initialized before your service is started. " +
        "Please leave empty or enter a list of names separated by commas.\n"
    ;

    private DisplayTextArea dtxaDemand;
    private DisplayTextArea dtxaAuto;
    private DisplayTextArea dtxaDependencies;

    private JRadioButton rdoTypeDemand;
    private JRadioButton rdoTypeAuto;

    private ButtonGroup bgrType;
    private JTextField txtWindowsDependencies;
    private JTextField txtMacDependencies;
    private JCheckBox chkAllowUserChangeStartType;
    private JTextField txtDescription;
    /**
     * Cache filled the first time NAME is computed, so the class is loaded only once.
     */
    static Class screenClass;

    public ServiceScreen(LauncherWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Enable states are set before the base activate runs, so each visit to the screen reflects
     * the executable mode currently configured.
     */
    public void activate() {
        final LauncherWizard launcherWizard = (LauncherWizard)getWizardBase();
        // Only mode 3 enables the controls. Any other value disables every input on this screen.
        final boolean isService = launcherWizard.getLauncherConfig().getLauncherSettings().getExecutableConfig().getExecutableMode() == 3;
        rdoTypeAuto.setEnabled(isService);
        rdoTypeDemand.setEnabled(isService);
        txtWindowsDependencies.setEnabled(isService);
        txtMacDependencies.setEnabled(isService);
        txtDescription.setEnabled(isService);
        chkAllowUserChangeStartType.setEnabled(isService);
        super.activate();
    }

    protected String getTitle() {
        return "Configure service options";
    }

    /**
     * Start type 1 selects the demand button and 2 the auto button. Any other value leaves both
     * unselected, because setSelected(false) is applied to each.
     */
    protected void initConfig() {
        super.initConfig();
        LauncherWizard launcherWizard = (LauncherWizard)getWizardBase();
        Launcher launcherConfig = launcherWizard.getLauncherConfig();
        if (launcherConfig != null) {
            ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
            int serviceStartType = executableConfig.getServiceStartType();
            rdoTypeDemand.setSelected(serviceStartType == 1);
            rdoTypeAuto.setSelected(serviceStartType == 2);
            txtWindowsDependencies.setText(executableConfig.getServiceDependencies(false));
            txtMacDependencies.setText(launcherConfig.getMacServiceDependencies(false));
            chkAllowUserChangeStartType.setSelected(launcherConfig.isAllowUserChangeServiceStartType());
            txtDescription.setText(executableConfig.getServiceDescription(false));
        }
    }

    /**
     * If neither radio button is selected, the stored start type keeps its old value rather than
     * being reset.
     */
    protected void saveConfig() {
        super.initConfig();
        LauncherWizard launcherWizard = (LauncherWizard)getWizardBase();
        Launcher launcherConfig = launcherWizard.getLauncherConfig();
        if (launcherConfig != null) {
            ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
            if (rdoTypeDemand.isSelected())
                executableConfig.setServiceStartType(1);
            else if (rdoTypeAuto.isSelected())
                executableConfig.setServiceStartType(2);
            // Trimming turns the single-space initial text of a never-filled field into an empty
            // string.
            executableConfig.setServiceDependencies(txtWindowsDependencies.getText().trim());
            launcherConfig.setMacServiceDependencies(txtMacDependencies.getText().trim());
            launcherConfig.setAllowUserChangeServiceStartType(chkAllowUserChangeStartType.isSelected());
            executableConfig.setServiceDescription(txtDescription.getText().trim());
        }
    }

    protected void setupControls() {
        super.setupControls();

        dtxaDemand = new DisplayTextArea();
        dtxaDemand.setText(TEXT_DEMAND);
        dtxaAuto = new DisplayTextArea();
        dtxaAuto.setText(TEXT_AUTO);
        dtxaDependencies = new DisplayTextArea();
        dtxaDependencies.setText(TEXT_DENDENCIES);

        rdoTypeDemand = new JRadioButton(" start on demand");
        rdoTypeAuto = new JRadioButton(" auto start");

        // The group keeps at most one start type selected at a time.
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeDemand);
        bgrType.add(rdoTypeAuto);

        chkAllowUserChangeStartType = new JCheckBox("allow user to change the start type in the installer");

        // These fields start with a single space; initConfig replaces the text when a launcher
        // config exists, and saveConfig trims it away.
        txtWindowsDependencies = new JTextField(" ");
        txtMacDependencies = new JTextField(" ");

        txtDescription = new JTextField(" ");
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // All three explanation texts wrap to the width, so each one is invalidated before
        // validate recomputes the layout.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // re-layout the wrapped texts after a resize
                dtxaDependencies.invalidate();
                dtxaDemand.invalidate();
                dtxaAuto.invalidate();
                validate();
            }
        });
    }

    /**
     * The panels stack top to bottom in the caller's column, with gridy advanced after each add.
     */
    protected void addScreenContent(GridBagConstraints gbc) {
        add(createDescriptionPane(), gbc);
        gbc.gridy++;

        add(createStartupOptionsPane(), gbc);
        gbc.gridy++;

        add(createDependenciesPane(), gbc);
        gbc.gridy++;
    }

    /**
     * The label keeps its natural width in column 0, while the description field in column 1 takes
     * all extra width.
     */
    private JPanel createDescriptionPane() {
        JPanel descriptionPanel = createBorderPanel("Description", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        descriptionPanel.add(new JLabel("Description:"), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        gbc.gridx = 1;
        descriptionPanel.add(getMelmeDorWizard().wrapTextField(txtDescription), gbc);
        return descriptionPanel;
    }

    private JPanel createStartupOptionsPane() {
        JPanel startupOptionsPanel = createBorderPanel("Startup options", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The right inset of 10 keeps the radio buttons clear of the texts beside them.
        gbc.insets = new Insets(3, 3, 3, 10);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        startupOptionsPanel.add(rdoTypeAuto, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        // The explanation is shifted right by RADIO_BUTTON_WIDTH and the shift is undone after the
        // add. GridBagLayout copies the constraints on add, so only this text is affected and the
        // next radio button starts at the normal inset.
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        gbc.gridx = 1;
        startupOptionsPanel.add(dtxaAuto, gbc);

        gbc.gridx = 0;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;
        gbc.gridy++;

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        // The top inset grows from 3 to 13 and is never reset, so both the demand row and the
        // checkbox row below get the larger gap.
        gbc.insets.top += 10;
        startupOptionsPanel.add(rdoTypeDemand, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        gbc.insets.left += RADIO_BUTTON_WIDTH; 
        gbc.gridx = 1;
        startupOptionsPanel.add(dtxaDemand, gbc);

        gbc.gridx = 0;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;
        gbc.gridy++;

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        // The checkbox spans both columns because it has no explanation beside it.
        gbc.gridwidth = 2;
        startupOptionsPanel.add(chkAllowUserChangeStartType, gbc);
        gbc.gridy++;

        return startupOptionsPanel;
    }

    private JPanel createDependenciesPane() {
        JPanel dependenciesPanel = createBorderPanel("Dependencies", new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;

        // The explanation spans the label and field columns above the two dependency rows.
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        dependenciesPanel.add(dtxaDependencies, gbc);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        // A bottom inset of 0 on the Windows row and a top inset of 0 on the Mac row cut the gap
        // between the rows from 6 to 3 pixels. Each inset goes back to 3 right after use.
        gbc.insets.bottom = 0;
        dependenciesPanel.add(new JLabel("Dependencies on Windows:"), gbc);
        gbc.insets.bottom = 3;

        gbc.insets.top = 0;
        gbc.gridy++;
        dependenciesPanel.add(new JLabel("Dependencies on Mac OS X:"), gbc);
        gbc.insets.top = 3;

        // The constraints move back to row 1 and then to column 1, so each field lines up beside
        // its label from the loop above.
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        gbc.gridx = 1;
        gbc.insets.bottom = 0;
        dependenciesPanel.add(getMelmeDorWizard().wrapTextField(txtWindowsDependencies), gbc);
        gbc.insets.bottom = 3;

        gbc.insets.top = 0;
        gbc.gridy++;
        dependenciesPanel.add(getMelmeDorWizard().wrapTextField(txtMacDependencies), gbc);
        gbc.insets.top = 3;

        return dependenciesPanel;
    }

    /**
     * A missing class becomes a NoClassDefFoundError that carries the original exception as its
     * cause. The outer catch passes every throwable to rethrowUnchecked, so callers never need to
     * handle a checked exception.
     */
    static Class loadClass( String s) {
        try {
            try {
                return Class.forName(s);
            } catch( ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch(Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * The cast to the type parameter is unchecked and erased, so the throwable is thrown unchanged
     * without a throws clause. The declared return type only lets callers write throw in front of
     * the call; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
