/*
 * Edits a project's application ID and installer type, which decides how generated installers
 * treat an earlier installation. readSettings fills the widgets from the project's ApplicationInfo
 * and InstallerConfig, and saveSettings writes them back. The type is stored as an int, 1 for a
 * regular installer and 2 for an add-on installer. Changing the installer type or either
 * suggestion checkbox marks the project as modified and saves at once. The ID field and the
 * manual-edit checkbox only change state locally. updateFieldStates keeps which fields are enabled
 * or editable in step with the current selections. An add-on installer needs a target application
 * ID, which can be typed or read from another project file. validateSettings refuses to go on
 * while that ID is empty.
 */
package com.install4j.gui.views.installer;

import com.core.gui.util.FileChooserUtil;
import com.melmedor.license.DirectoryPresets;
import com.ui.swing.widgets.text.ExtendedTextField;
import com.welneria.framework.gui.CustomFileChooser;
import com.uikit.swing.widgets.MultiLineLabel;
import com.install4j.project.InstallerConfig;
import com.install4j.project.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.project.Project;
import com.install4j.InstallerEnvironment;
import com.install4j.gui.ProjectFileFilter;
import com.install4j.gui.views.BaseStepView;
import com.install4j.gui.views.ViewContext;
import com.install4j.gui.views.listeners.ValueKeyListener;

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

public class UpdateOptionsStepView extends BaseStepView implements ActionListener {
    /**
     * Computed once when the class loads from the preferred width of a default radio button. It
     * shifts the options under each radio button to the right by that width.
     */
    private final static int RADIO_BUTTON_INDENT = new JRadioButton().getPreferredSize().width;

    public static final String UPDATE_OPTIONS_TITLE = "Update Options";
    private static final String UPDATE_OPTIONS_STEP_KEY = "install4j.steps.installer.updateOptions";

    private static final String APP_ID_HELP_TEXT = "The application ID is used to recognize a previous installation of the same project. Please change " +
            "the application ID only if you have to, e.g. to make it different from another project.\n";

    private MultiLineLabel appIdHelpArea;
    private JTextField appIdField;
    private JCheckBox manualIdCheckBox;
    private JButton regenerateIdButton;

    private JRadioButton regularInstallerRadio;
    private JCheckBox suggestInstallDirCheckBox;
    private JCheckBox suggestProgramGroupCheckBox;

    private JRadioButton addOnInstallerRadio;
    private JTextField addOnIdField;
    private JButton browseProjectButton;

    /**
     * Grouping the two radio buttons makes selecting one clear the other, so at most one installer
     * type is shown as selected.
     */
    private ButtonGroup installerTypeGroup;

    public UpdateOptionsStepView(ViewContext viewContext) {
        super(viewContext);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == manualIdCheckBox) {
            // Toggling manual edit only makes the ID field editable or read-only. It neither saves
            // nor marks the project modified. Focus moves into the field when editing is switched
            // on.
            updateFieldStates();
            if (manualIdCheckBox.isSelected()) {
                appIdField.requestFocus();
            }
        } else if (source == regularInstallerRadio || source == addOnInstallerRadio || source == suggestProgramGroupCheckBox||
                source == suggestInstallDirCheckBox) {
            // These controls change the stored installer config straight away: the project is
            // flagged modified, the dependent fields are enabled or disabled, and every setting on
            // this view is saved.
            getMainFrame().setModified(true);
            updateFieldStates();
            saveSettings();
        } else if (source == browseProjectButton) {
            browseProject();
        } else if (source == regenerateIdButton) {
            regenerateId();
        }
    }

    @Override
    public String getTitle() {
        return UPDATE_OPTIONS_TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can choose how the generated installers should perform during an update. Different installer types allow you to handle different " +
                "update scenarios.";
    }

    @Override
    public void readSettings(boolean refreshPanel) {
        appIdField.setText(getApplicationInfo().getApplicationId(false));

        InstallerConfig conf = getProject().getInstallerConfig();
        // Only the values 1 and 2 select a radio button; for any other value the group keeps its
        // previous selection.
        final int type = conf.getInstallerType();
        if (type == 1) {
            regularInstallerRadio.setSelected(true);
        } else if (type == 2) {
            addOnInstallerRadio.setSelected(true);
        }
        suggestProgramGroupCheckBox.setSelected(conf.isSuggestPreviousProgramGroup());
        suggestInstallDirCheckBox.setSelected(conf.isSuggestPreviousInstallationDir());
        addOnIdField.setText(conf.getAddOnApplicationId(false));
        // Called last so the enabled and editable states match the values just loaded.
        updateFieldStates();
    }

    @Override
    public void saveSettings() {
        // Whitespace around the typed ID is removed before storing, for example " abc " becomes
        // "abc".
        getApplicationInfo().setApplicationId(appIdField.getText().trim());

        InstallerConfig conf = getProject().getInstallerConfig();
        // installer type: 1 = regular installer, 2 = add-on installer
        if (regularInstallerRadio.isSelected()) {
            // Any state other than the regular radio being selected is stored as 2, including the
            // case where neither radio button is selected.
            conf.setInstallerType(1);
        } else {
            conf.setInstallerType(2);
        }
        conf.setSuggestPreviousProgramGroup(suggestProgramGroupCheckBox.isSelected());
        conf.setSuggestPreviousInstallationDir(suggestInstallDirCheckBox.isSelected());

        // The add-on ID is stored even when the regular installer is chosen, so it survives
        // switching the type back and forth.
        conf.setAddOnApplicationId(addOnIdField.getText().trim());
    }

    @Override
    public boolean validateSettings() {
        // The check uses the ID already stored in the config, not the field text. An ID made only
        // of spaces counts as empty because of the trim, and the error points at the add-on field.
        if (addOnInstallerRadio.isSelected() && getProject().getInstallerConfig().getAddOnApplicationId(false).trim().length() == 0) {
            showValidationError("Please choose a target application ID for the add-on installer.", addOnIdField);
            return false;
        }
        return true;
    }

    @Override
    protected String getStepKey() {
        return UPDATE_OPTIONS_STEP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        appIdHelpArea = new MultiLineLabel();
        appIdHelpArea.setText(APP_ID_HELP_TEXT);

        appIdField = new ExtendedTextField(" ");
        appIdField.setColumns(20);

        manualIdCheckBox = new JCheckBox("Manually edit ID");
        regenerateIdButton = new JButton("Regenerate ID");

        regularInstallerRadio = new JRadioButton("Regular installer");
        suggestProgramGroupCheckBox = new JCheckBox("Suggest previous program group");
        suggestInstallDirCheckBox = new JCheckBox("Suggest previous installation directory");

        addOnInstallerRadio = new JRadioButton("Add-on installer");
        addOnIdField = new ExtendedTextField(" ");
        addOnIdField.setColumns(20);
        browseProjectButton = FileChooserUtil.createBrowseButton();

        // The group is built here, before addListeners and layout use the radio buttons.
        installerTypeGroup = new ButtonGroup();
        installerTypeGroup.add(regularInstallerRadio);
        installerTypeGroup.add(addOnInstallerRadio);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        manualIdCheckBox.addActionListener(this);
        regenerateIdButton.addActionListener(this);

        regularInstallerRadio.addActionListener(this);
        addOnInstallerRadio.addActionListener(this);
        browseProjectButton.addActionListener(this);

        suggestProgramGroupCheckBox.addActionListener(this);
        suggestInstallDirCheckBox.addActionListener(this);

        // Both text fields share the view's focus listener.
        FocusListener focusListener = getFocusListener();
        appIdField.addFocusListener(focusListener);
        addOnIdField.addFocusListener(focusListener);

        // Each key listener is tied to one stored value: the project's application ID here and the
        // add-on target ID below, returned through getValue.
        appIdField.addKeyListener(new ValueKeyListener(getMainFrame()) {
            @Override
            public String getValue() {
                return getApplicationInfo().getApplicationId(false);
            }
        });

        addOnIdField.addKeyListener(new ValueKeyListener(getMainFrame()) {
            @Override
            public String getValue() {
                return getProject().getInstallerConfig().getAddOnApplicationId(false);
            }
        });

        // On resize the help label is invalidated and the view validated, so the label is laid out
        // again at the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                appIdHelpArea.invalidate();
                validate();
            }
        });
    }


    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        // Both titled panels fill the width but keep their preferred height.
        add(createApplicationIdPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        add(createInstallerTypePanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        // This empty panel takes all spare vertical space, which keeps the two titled panels
        // packed at the top.
        add(new JPanel(), gridBagConstraints);
    }

    private JPanel createApplicationIdPanel() {
        JPanel applicationIdPanel = new JPanel(new GridBagLayout());
        applicationIdPanel.setBorder(BorderFactory.createTitledBorder("Application ID"));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The help text spans all three columns above the label, field and button row.
        gridBagConstraints.gridwidth = 3;
        applicationIdPanel.add(appIdHelpArea, gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        applicationIdPanel.add(new JLabel("Application ID: "), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        // The field has no right inset and the button no left inset, so the two sit next to each
        // other; GridBagLayout copies the constraints on each add, so changing the shared insets
        // later does not move components already added.
        gridBagConstraints.insets.right = 0;
        applicationIdPanel.add(wrapField(appIdField), gridBagConstraints);

        gridBagConstraints.insets.right = 3;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        applicationIdPanel.add(regenerateIdButton, gridBagConstraints);

        gridBagConstraints.insets.left = 3;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.top = 0;
        // The manual-edit checkbox starts in column 1 under the ID field and spans the field and
        // button columns.
        gridBagConstraints.gridwidth = 2;
        applicationIdPanel.add(manualIdCheckBox, gridBagConstraints);
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets.top = 3;
        return applicationIdPanel;
    }

    private JPanel createInstallerTypePanel() {
        JPanel updateTypePanel = new JPanel(new GridBagLayout());
        updateTypePanel.setBorder(BorderFactory.createTitledBorder("Installer Type"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        updateTypePanel.add(regularInstallerRadio, gridBagConstraints);
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.gridy++;
        // Both suggestion checkboxes are indented under the regular installer radio and undone
        // afterwards so the next radio lines up with the first.
        gridBagConstraints.insets.left += RADIO_BUTTON_INDENT;
        updateTypePanel.add(suggestInstallDirCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        updateTypePanel.add(suggestProgramGroupCheckBox, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left -= RADIO_BUTTON_INDENT;

        // The extra top gap of 15 separates the add-on option from the regular installer block.
        gridBagConstraints.insets.top = 15;
        updateTypePanel.add(addOnInstallerRadio, gridBagConstraints);
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.gridy++;

        gridBagConstraints.insets.left += RADIO_BUTTON_INDENT;
        // Label, ID field and browse button share one horizontal box, so they take a single grid
        // cell indented under the add-on radio.
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("For application with ID: "));
        box.add(wrapField(addOnIdField));
        box.add(browseProjectButton);
        updateTypePanel.add(box, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left -= RADIO_BUTTON_INDENT;

        return updateTypePanel;
    }

    private void updateFieldStates() {
        // The application ID is read-only unless manual editing is checked; regenerating or
        // loading settings still sets its text.
        appIdField.setEditable(manualIdCheckBox.isSelected());

        final boolean regularInstaller = regularInstallerRadio.isSelected();
        // Suggestion options apply only to the regular installer, and the add-on ID field and
        // browse button only to the add-on installer, so exactly the block under the selected
        // radio is active.
        suggestProgramGroupCheckBox.setEnabled(regularInstaller);
        suggestInstallDirCheckBox.setEnabled(regularInstaller);

        final boolean addOnInstaller = addOnInstallerRadio.isSelected();
        addOnIdField.setEnabled(addOnInstaller);
        browseProjectButton.setEnabled(addOnInstaller);
    }

    private void regenerateId() {
        int answer = InstallerEnvironment.showOptionDialog(getMainFrame(), "If you change your project ID, generated installers won't be able\n" +
                "to perform updates of earlier installations of this project.\n\n" +
                "Only regenerate the application ID if you start a different project,\n" +
                "or if you want to prohibit updates to older installations.\n\n" +
                "Do you really want to regenerate the application ID now?",
                new String[]{"No", "Yes"}, 3);
        // 1 is the position of "Yes" in the options array passed to the dialog; any other answer
        // leaves the ID unchanged.
        if (answer == 1) {
            ApplicationInfo appIdHolder = getProject().getApplicationInfo();
            appIdHolder.regenerateApplicationId();
            // After regeneration the field shows the new ID, and the project is flagged modified.
            appIdField.setText(appIdHolder.getApplicationId(false));


            getMainFrame().setModified(true);
        }
    }

    private void browseProject() {
        JFileChooser fileChooser = new CustomFileChooser();

        DirectoryPresets preferences = CommonSettings.getInstance().getDirectoryPresets();
        String lastDir = preferences.getDirectory();
        // The chooser opens in the last directory stored in the shared settings and lists files
        // accepted by the project file filter.
        fileChooser.setCurrentDirectory(new File(lastDir));
        fileChooser.setFileFilter(new ProjectFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle("Search base install4j project file");
        int option = fileChooser.showOpenDialog(getMainFrame());
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // The directory is remembered as soon as a file is chosen, before loading it, so it is
            // kept even when reading the project fails.
            preferences.setDirectory(file.getParent());

            try {
                // The chosen file is loaded as a full project only to read its application ID.
                String pathId = Project.load(file.getPath()).getApplicationInfo().getApplicationId(false);
                // An empty ID means the target project has none yet, so a warning is shown and the
                // field is left unchanged.
                if (pathId.equals("")) {
                    InstallerEnvironment.showMessage(getMainFrame(), "The project file '" + file.getPath() + "' has no application ID yet.\n" +
                            "Please open and save it first.",
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    // Only the field text changes here; the config receives it when saveSettings
                    // next runs.
                    addOnIdField.setText(pathId);
                    getMainFrame().setModified(true);
                }
            } catch (Exception e) {
                // Any exception from loading or reading the project gives the same error message,
                // naming the file path.
                InstallerEnvironment.showMessage(getMainFrame(), "Could not read project file '" + file.getPath() + "'", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
