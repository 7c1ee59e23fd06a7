/*
 * Edits how generated installers behave during an update: the project's application ID and whether
 * it builds a regular installer (type 1, with options to suggest the previous directory and
 * program group) or an add-on installer (type 2, bound to a target application ID). onActivated
 * copies ApplicationInfo and InstallerSettings into the widgets. onShow copies them back with
 * trimmed text, and canProceed refuses to leave an add-on setup whose stored target ID is blank.
 * actionPerformed sends each widget event to the matching step, and updateFieldStates keeps
 * editability and enabled states matched to the current selections after every load or change.
 */
package com.install4j.gui.views.installer;

import com.framework.config.paths.PathSettings;
import com.common.gui.widgets.ButtonFactory;
import com.ui.swing.widgets.ExtendedFileChooser;
import com.framework.core.swing.text.DefaultTextField;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4jGui;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerSettings;
import com.install4j.config.Project;
import com.install4j.gui.ProjectFileFilter;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.common.RevertingKeyAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class UpdateOptionsStepPanel extends BaseFormPanel implements ActionListener {
    public static final String TITLE = "Update Options";

    private static final String STEP_ID = "install4j.steps.installer.updateOptions";

    /**
     * Width of a bare radio button, including its indicator, worked out once when the class loads.
     * It indents the sub-options so they line up under the radio button labels.
     */
    private static final int INDENT = new JRadioButton().getPreferredSize().width;

    private static final String APP_ID_HELP = "The application ID is used to recognize a previous installation of the same project. Please change the application ID only if you have to, e.g. to make it different from another project.\n";

    private MessageArea appIdHelpText;
    private JTextField appIdField;
    private JCheckBox manualEditCheckBox;
    private JButton regenerateButton;
    private JRadioButton regularInstallerRadio;
    private JCheckBox suggestInstallDirCheckBox;
    private JCheckBox suggestProgramGroupCheckBox;
    private JRadioButton addOnInstallerRadio;
    private JTextField targetAppIdField;
    private JButton browseButton;
    private ButtonGroup installerTypeGroup;

    public UpdateOptionsStepPanel(InstallerStepPanel stepPanel) {
        super(stepPanel);
    }

    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == manualEditCheckBox) {
            // Switching manual edit on or off only changes whether the ID field is editable;
            // nothing is stored or marked modified. Focus moves to the field only when editing is
            // switched on.
            updateFieldStates();
            if (manualEditCheckBox.isSelected()) {
                appIdField.requestFocus();
            }
        } else if (source == regularInstallerRadio
                || source == addOnInstallerRadio
                || source == suggestProgramGroupCheckBox
                || source == suggestInstallDirCheckBox) {

            // Type and suggestion changes mark the project modified and are written to the
            // settings at once through onShow.
            getMainWindow().setModified(true);
            updateFieldStates();
            onShow();
        } else if (source == browseButton) {
            importAppIdFromProject();
        } else if (source == regenerateButton) {
            regenerateAppId();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can choose how the generated installers should perform during an update. Different installer types allow you to handle different update scenarios.";
    }

    @Override
    public void onActivated(boolean goingForward) {
        appIdField.setText(getApplicationInfo().getAppId(false));
        InstallerSettings installerSettings = getProjectConfig().getInstallerSettings();

        // 1 = regular installer, 2 = add-on installer
        int installerType = installerSettings.getInstallerType();
        // If the stored type is neither 1 nor 2, neither radio is selected. A later onShow would
        // then store 2, because it checks only the regular radio.
        if (installerType == 1) {
            regularInstallerRadio.setSelected(true);
        } else if (installerType == 2) {
            addOnInstallerRadio.setSelected(true);
        }
        suggestProgramGroupCheckBox.setSelected(installerSettings.isSuggestPreviousProgramGroup());
        suggestInstallDirCheckBox.setSelected(installerSettings.isSuggestPreviousLocations());
        targetAppIdField.setText(installerSettings.getAddOnAppId(false));

        updateFieldStates();
    }

    @Override
    public void onShow() {
        // Trimming means an ID typed as " abc " is stored as "abc". The same applies to the add-on
        // target ID below.
        getApplicationInfo().setAppId(appIdField.getText().trim());

        InstallerSettings installerSettings = getProjectConfig().getInstallerSettings();

        if (regularInstallerRadio.isSelected()) {
            installerSettings.setInstallerType(1);
        } else {
            installerSettings.setInstallerType(2);
        }
        installerSettings.setSuggestPreviousProgramGroup(suggestProgramGroupCheckBox.isSelected());
        installerSettings.setSuggestPreviousLocations(suggestInstallDirCheckBox.isSelected());
        installerSettings.setAddOnAppId(targetAppIdField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // Reads the stored add-on ID, not the field, so this check depends on onShow having copied
        // the field first. An ID of "   " trims to length 0 and is rejected with focus moved to
        // the target field.
        if (addOnInstallerRadio.isSelected()) {
            String targetAppId = getProjectConfig().getInstallerSettings().getAddOnAppId(false);
            if (targetAppId.trim().length() == 0) {
                focusComponent("Please choose a target application ID for the add-on installer.", targetAppIdField);
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return STEP_ID;
    }

    @Override
    protected void preInit() {
        super.preInit();

        appIdHelpText = new MessageArea();
        appIdHelpText.setText(APP_ID_HELP);

        appIdField = new DefaultTextField(" ");
        appIdField.setColumns(20);
        manualEditCheckBox = new JCheckBox("Manually edit ID");
        regenerateButton = new JButton("Regenerate ID");
        regularInstallerRadio = new JRadioButton("Regular installer");
        suggestProgramGroupCheckBox = new JCheckBox("Suggest previous program group");
        suggestInstallDirCheckBox = new JCheckBox("Suggest previous installation directory");
        addOnInstallerRadio = new JRadioButton("Add-on installer");
        targetAppIdField = new DefaultTextField(" ");
        targetAppIdField.setColumns(20);
        browseButton = ButtonFactory.createBrowseButton();

        // The group makes the two installer types mutually exclusive: selecting one radio clears
        // the other.
        installerTypeGroup = new ButtonGroup();
        installerTypeGroup.add(regularInstallerRadio);
        installerTypeGroup.add(addOnInstallerRadio);
    }

    @Override
    protected void postInit() {
        super.postInit();

        manualEditCheckBox.addActionListener(this);
        regenerateButton.addActionListener(this);

        regularInstallerRadio.addActionListener(this);
        addOnInstallerRadio.addActionListener(this);
        browseButton.addActionListener(this);

        suggestProgramGroupCheckBox.addActionListener(this);
        suggestInstallDirCheckBox.addActionListener(this);

        // One focus listener instance is shared by both text fields.
        FocusListener l = createFocusListener();
        appIdField.addFocusListener(l);
        targetAppIdField.addFocusListener(l);
        appIdField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            // Reads the stored application ID on each call rather than a snapshot, so it reflects
            // the last onShow or regeneration.
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getAppId(false);
            }
        });

        targetAppIdField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getProjectConfig().getInstallerSettings().getAddOnAppId(false);
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Invalidating the help text before validating makes the layout recompute its size
                // at the new panel width.
                appIdHelpText.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Both section panels stretch across horizontally but keep their preferred height; the
        // empty JPanel added last takes weighty 1 and soaks up the spare vertical space, so the
        // sections stay at the top.
        add(createAppIdPanel(), gbc);

        gbc.gridy++;
        add(createInstallerTypePanel(), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gbc);
    }

    private JPanel createAppIdPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Application ID"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 0, 3);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Row 0: the help text spans all three columns. Row 1 holds label, field and button. Row 2
        // puts the checkbox under the field and button. GridBagLayout stores a copy of the
        // constraints on add, so changing gbc.insets afterwards does not affect components already
        // placed.
        gbc.gridwidth = 3;
        panel.add(appIdHelpText, gbc);

        gbc.gridy++;

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridwidth = 1;

        gbc.gridx = 0;
        panel.add(new JLabel("Application ID: "), gbc);

        gbc.gridx = 1;
        // Zero right inset on the field and zero left inset on the button place them flush against
        // each other; both are reset to 3 afterwards.
        gbc.insets.right = 0;
        panel.add(createField(appIdField), gbc);

        gbc.insets.right = 3;
        gbc.gridx = 2;
        gbc.insets.left = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(regenerateButton, gbc);
        gbc.insets.left = 3;

        gbc.gridy++;

        gbc.gridx = 1;
        gbc.insets.top = 0;
        gbc.gridwidth = 2;
        panel.add(manualEditCheckBox, gbc);
        gbc.gridwidth = 1;

        gbc.insets.top = 3;

        return panel;
    }

    private JPanel createInstallerTypePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Installer Type"));
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 0, 3);

        panel.add(regularInstallerRadio, gbc);
        gbc.insets.top = 0;
        gbc.gridy++;

        // With the starting left inset of 3, the two suggestion checkboxes get a left inset of 3 +
        // INDENT, which places them under the regular radio's label text.
        gbc.insets.left += INDENT;
        panel.add(suggestInstallDirCheckBox, gbc);
        gbc.gridy++;

        panel.add(suggestProgramGroupCheckBox, gbc);
        gbc.gridy++;

        // The indent is removed and a 15-pixel top gap is added, so the add-on radio starts a
        // visibly separate group aligned with the regular radio.
        gbc.insets.top = 15;
        gbc.insets.left -= INDENT;
        panel.add(addOnInstallerRadio, gbc);
        gbc.insets.top = 0;
        gbc.gridy++;

        gbc.insets.left += INDENT;
        // Label, field and browse button share one horizontal box so they take a single indented
        // grid cell.
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("For application with ID: "));
        box.add(createField(targetAppIdField));
        box.add(browseButton);

        panel.add(box, gbc);
        gbc.gridy++;
        gbc.insets.left -= INDENT;
        return panel;
    }

    private void updateFieldStates() {
        // The suggestion options follow the regular radio and the target ID controls follow the
        // add-on radio. When neither radio is selected, all of them are disabled.
        appIdField.setEditable(manualEditCheckBox.isSelected());
        boolean isRegular = regularInstallerRadio.isSelected();
        suggestProgramGroupCheckBox.setEnabled(isRegular);
        suggestInstallDirCheckBox.setEnabled(isRegular);

        boolean isAddOn = addOnInstallerRadio.isSelected();
        targetAppIdField.setEnabled(isAddOn);
        browseButton.setEnabled(isAddOn);
    }


    private void regenerateAppId() {
        // The options are "No" then "Yes", so result 1 means Yes; any other result leaves the ID
        // unchanged.
        if (Install4jGui.showOptionDialog(getMainWindow(),
                "If you change your project ID, generated installers won't be able\n" +
                        "to perform updates of earlier installations of this project.\n\n" +
                        "Only regenerate the application ID if you start a different project,\n" +
                        "or if you want to prohibit updates to older installations.\n\n" +
                        "Do you really want to regenerate the application ID now?",
                new String[]{"No", "Yes"},
                JOptionPane.QUESTION_MESSAGE) == 1) {
            ApplicationInfo applicationInfo = getProjectConfig().getApplicationInfo();
            // The new ID is created in the model first and then shown in the field, so the field
            // and ApplicationInfo agree even before the next onShow.
            applicationInfo.generateNewAppId();
            appIdField.setText(applicationInfo.getAppId(false));
            getMainWindow().setModified(true);
        }
    }

    private void importAppIdFromProject() {
        JFileChooser chooser = new ExtendedFileChooser();
        PathSettings pathSettings = CommonSettings.getInstance().getSettingsStore();
        String lastProjectPath = pathSettings.getLastProjectDir();
        // Opens in the last project directory remembered in the shared settings.
        chooser.setCurrentDirectory(new File(lastProjectPath));
        chooser.setFileFilter(new ProjectFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Search base install4j project file");
        if (chooser.showOpenDialog(getMainWindow()) == JFileChooser.APPROVE_OPTION) {
            File targetProject = chooser.getSelectedFile();
            // The chosen file's folder is remembered even if loading the project then fails.
            pathSettings.setLastProjectDir(targetProject.getParent());

            try {
                Project p = Project.loadProject(targetProject.getPath());
                String appId = p.getApplicationInfo().getAppId(false);
                // An empty ID in the chosen project is reported as a warning and leaves the target
                // field unchanged. Only the field changes here; the setting is written when onShow
                // next runs.
                if (appId.equals("")) {
                    Install4jGui.showMessage(getMainWindow(),
                            "The project file '" + targetProject.getPath() + "' has no application ID yet.\n" +
                                    "Please open and save it first.", JOptionPane.WARNING_MESSAGE);
                } else {
                    targetAppIdField.setText(appId);
                    getMainWindow().setModified(true);
                }
            } catch (Exception e) {
                // Any exception while loading the project is reported as an unreadable file, and
                // the target field is left as it was.
                Install4jGui.showMessage(getMainWindow(), "Could not read project file '" + targetProject.getPath() + "'", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
