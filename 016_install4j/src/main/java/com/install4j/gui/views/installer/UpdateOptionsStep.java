/*
 * Swing wizard step that edits a project's application ID and how its installers behave on update:
 * as a regular installer that can detect the previous installation directory, or as an add-on
 * installer for another application's ID. initSubViews creates the components, addListeners wires
 * them, and setDefaultBorder lays them out in two titled panels. setActive copies the stored
 * configuration into the controls, and update writes the controls back. isInputValid rejects an
 * add-on installer whose stored target ID is blank. Enabled states are recomputed from the radio
 * and check box selections whenever these change or the step is activated.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.WrappingLabel;
import com.welneria.framework.gui.YesNoOption;
import com.welneria.framework.gui.chooser.FileChooser;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.config.GlobalSettings;
import com.install4j.config.IdentifiableConfig;
import com.install4j.config.ProjectMedia;
import com.install4j.gui.ProjectFileFilter;
import com.install4j.gui.views.InstallerStep;
import com.install4j.gui.views.SubPanel;
import com.install4j.gui.views.support.ValueKeyListener;
import com.settings.core.types.StringSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step itself is the single ActionListener for every button, radio button and check box
 * registered in addListeners, and actionPerformed dispatches by event source.
 */
public class UpdateOptionsStep extends SubPanel implements ActionListener {
    public static final String TITLE = "Update Options";
    private static final String STEP_ID = "install4j.steps.installer.updateOptions";
    /**
     * Preferred width of a radio button with no label, used as a left gap so the check box and the
     * target-ID row are indented by about one radio icon under their radio buttons.
     */
    private static final int RADIO_WIDTH = new JRadioButton().getPreferredSize().width;
    private static final String APP_ID_DESCRIPTION =
            "The application ID is used to recognize a previous installation of the same project. Please" +
                    " change the application ID only if you have to, e.g. to make it different from another project.\n";
    private WrappingLabel descriptionText;
    private JTextField appIdField;
    private JCheckBox manualEditCheckBox;
    private JButton regenerateButton;
    private JRadioButton regularRadio;
    private JCheckBox detectPreviousCheckBox;
    private JRadioButton addOnRadio;
    private JTextField targetIdField;
    private JButton browseButton;
    private ButtonGroup installerTypeGroup;

    public UpdateOptionsStep(InstallerStep installerStep) {
        super(installerStep);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only components registered in addListeners send events here, so any other source is
        // ignored.
        Object s = e.getSource();
        if (s == manualEditCheckBox) {
            updateEnabledStates();
            // Focus moves to the ID field only when manual editing has just been turned on;
            // turning it off leaves focus where it is.
            if (manualEditCheckBox.isSelected()) {
                appIdField.requestFocus();
            }
        } else if (s == regularRadio || s == addOnRadio || s == detectPreviousCheckBox) {
            // A change of installer type goes through applyChanges right away, and then the
            // dependent controls are enabled or disabled for the new choice.
            applyChanges();
            updateEnabledStates();
        } else if (s == browseButton) {
            browseForProjectId();
        } else if (s == regenerateButton) {
            regenerateId();
        }
    }

    @Override
    public String getTitle() {
        return UpdateOptionsStep.TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can choose how the generated installers should perform during an update. Different" +
                " installer types allow you to handle different update scenarios.";
    }

    @Override
    public void setActive(boolean active) {
        // The active flag is not consulted; the controls are reloaded from the configuration on
        // every call.
        appIdField.setText(getConfig().getApplicationId(false));
        ProjectMedia projectMedia = getProjectConfig().getProjectMedia();
        final int updateType = projectMedia.getUpdateType();
        // update type 1 is the regular installer, 2 the add-on installer
        if (updateType == ProjectMedia.UPDATE_TYPE_REGULAR) {
            regularRadio.setSelected(true);
        } else if (updateType == ProjectMedia.UPDATE_TYPE_ADD_ON) {
            addOnRadio.setSelected(true);
        }
        detectPreviousCheckBox.setSelected(projectMedia.isDetectPreviousInstallationDir());
        targetIdField.setText(projectMedia.getTargetApplicationId(false));
        // This runs last so enabled states match the radio just selected; if the stored type
        // matches neither constant, no radio is selected and the check box, target field and
        // browse button all end up disabled.
        updateEnabledStates();
    }

    @Override
    public void update() {
        // Both text fields are trimmed before storing, so surrounding whitespace never reaches the
        // configuration.
        getConfig().setApplicationId(appIdField.getText().trim());
        ProjectMedia projectMedia = getProjectConfig().getProjectMedia();
        // Any state other than a selected regular radio is stored as add-on, including the case
        // where neither radio is selected.
        if (regularRadio.isSelected()) {
            projectMedia.setUpdateType(ProjectMedia.UPDATE_TYPE_REGULAR);
        } else {
            projectMedia.setUpdateType(ProjectMedia.UPDATE_TYPE_ADD_ON);
        }
        projectMedia.setDetectPreviousInstallationDir(detectPreviousCheckBox.isSelected());
        projectMedia.setTargetApplicationId(targetIdField.getText().trim());
    }

    @Override
    public boolean isInputValid() {
        if (addOnRadio.isSelected()) {
            // Reads the target ID already stored in the project media and trims it, so a blank or
            // whitespace-only value fails and the error is reported against the target field.
            final String targetId = getProjectConfig().getProjectMedia().getTargetApplicationId(false).trim();
            if (targetId.length() == 0) {
                showInputError("Please choose a target application ID for the add-on installer.", targetIdField);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    protected void initSubViews() {
        // Calls the parent first, then creates the components that the listener and layout methods
        // of this class reference.
        super.initSubViews();
        descriptionText = new WrappingLabel();
        descriptionText.setText(APP_ID_DESCRIPTION);

        appIdField = new ExtendedTextField(" ");
        appIdField.setColumns(20);

        manualEditCheckBox = new JCheckBox("Manually edit ID");
        regenerateButton = new JButton("Regenerate ID");
        regularRadio = new JRadioButton("Regular installer");
        detectPreviousCheckBox = new JCheckBox("Detect previous installation directory");
        addOnRadio = new JRadioButton("Add-on installer");

        targetIdField = new ExtendedTextField(" ");
        targetIdField.setColumns(20);
        browseButton = ButtonUtil.createChooserButton();
        // Grouping makes the two radio buttons mutually exclusive; the detect check box stays
        // outside the group.
        installerTypeGroup = new ButtonGroup();
        installerTypeGroup.add(regularRadio);
        installerTypeGroup.add(addOnRadio);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        manualEditCheckBox.addActionListener(this);
        regenerateButton.addActionListener(this);
        regularRadio.addActionListener(this);
        addOnRadio.addActionListener(this);
        browseButton.addActionListener(this);
        detectPreviousCheckBox.addActionListener(this);
        // One shared focus listener serves both text fields.
        final FocusListener focusListener = createFocusListener();
        appIdField.addFocusListener(focusListener);
        targetIdField.addFocusListener(focusListener);
        // Through getValue, each key listener is given the value currently stored in the
        // configuration for its field.
        appIdField.addKeyListener(new ValueKeyListener(getContext()) {
            @Override
            public String getValue() {
                return getConfig().getApplicationId(false);
            }
        });
        targetIdField.addKeyListener(new ValueKeyListener(getContext()) {
            @Override
            public String getValue() {
                return getProjectConfig().getProjectMedia().getTargetApplicationId(false);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                descriptionText.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        // A single growing, filling column with wrap puts each titled panel on its own full-width
        // row.
        setLayout(new MigLayout("insets 3, wrap", "[grow, fill]"));
        add(createIdPanel());
        add(createInstallerTypePanel());
    }

    private JPanel createIdPanel() {
        // A plain label column and a growing field column; the unrelated gap separates the
        // description from the ID rows.
        final JPanel idPanel = new JPanel(new MigLayout("insets 3, wrap", "[][grow]", "[]unrel[][]"));
        idPanel.setBorder(BorderFactory.createTitledBorder("Application ID"));
        idPanel.add(descriptionText, "growx, spanx");
        idPanel.add(new JLabel("Application ID: "));
        // split keeps the ID field and the regenerate button in one cell, and skip below places
        // the check box under the field column, not under the label.
        idPanel.add(createField(appIdField), "split");
        idPanel.add(regenerateButton, "wrap");
        idPanel.add(manualEditCheckBox, "skip");
        return idPanel;
    }

    private JPanel createInstallerTypePanel() {
        // Zero row gaps keep each radio button next to its sub-option row, and the unrelated gap
        // separates the regular group from the add-on group.
        final JPanel pnlInstallerType = new JPanel(new MigLayout("insets 3, wrap", "[]", "[]0[]unrel[]0[]"));
        pnlInstallerType.setBorder(BorderFactory.createTitledBorder("Installer Type"));
        pnlInstallerType.add(regularRadio);
        pnlInstallerType.add(detectPreviousCheckBox, "gapleft " + RADIO_WIDTH);
        pnlInstallerType.add(addOnRadio);
        // split puts the label, target field and browse button in one cell, and gapright 0 keeps
        // the browse button flush against the field.
        pnlInstallerType.add(new JLabel("For application with ID: "), "split, gapleft " + RADIO_WIDTH);
        pnlInstallerType.add(createField(targetIdField), "gapright 0");
        pnlInstallerType.add(browseButton);
        return pnlInstallerType;
    }

    private void updateEnabledStates() {
        // setEditable rather than setEnabled, so the ID can still be selected and copied while
        // manual editing is off.
        appIdField.setEditable(manualEditCheckBox.isSelected());
        final boolean regularSelected = regularRadio.isSelected();
        // The detect check box applies only to regular installers, and the target ID and browse
        // button only to add-on installers.
        detectPreviousCheckBox.setEnabled(regularSelected);
        final boolean addOnSelected = addOnRadio.isSelected();
        targetIdField.setEnabled(addOnSelected);
        browseButton.setEnabled(addOnSelected);
    }

    private void regenerateId() {
        // Both option arguments are NO; only a confirmed answer regenerates the ID.
        final YesNoOption answer = IconLoader.showOptionDialog(getContext(), "Regenerate application ID",
                "If you change your project ID, generated installers won't be able\n" +
                        "to perform updates of earlier installations of this project.\n\n" +
                        "Only regenerate the application ID if you start a different project,\n" +
                        "or if you want to prohibit updates to older installations.\n\n" +
                        "Do you really want to regenerate the application ID now?",
                YesNoOption.NO, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE);
        if (answer.isConfirmed()) {
            final IdentifiableConfig config = getProjectConfig().getIdentifiableConfig();
            // The new ID is read back from the same config object, and the context is marked
            // modified.
            config.regenerateApplicationId();
            appIdField.setText(config.getApplicationId(false));
            getContext().setModified(true);
        }
    }

    private void browseForProjectId() {
        final StringSetting projectDirSetting = GlobalSettings.getInstance().getProjectDirectorySetting();
        // The chooser starts in the remembered project directory, and the chosen file's parent is
        // stored back so the next browse starts there.
        File initialDir = new File(projectDirSetting.getValue());
        final FileChooser jFileChooser = FileChooser.create()
                .parent(getContext()).initialFile(initialDir)
                .fileFilter(new ProjectFileFilter()).title("Search base install4j project file");
        if (jFileChooser.show()) {
            final File file = jFileChooser.getSelectedFile();
            projectDirSetting.setValue(file.getParent());
            try {
                // The whole chosen project is loaded just to read its application ID; any
                // exception during loading is reported as an unreadable project file and leaves
                // the target field unchanged.
                String id = Install4JApplication.getInstance().loadConfig(file.getPath())
                        .getIdentifiableConfig().getApplicationId(false);
                // An empty ID leaves the target field unchanged and asks the user to save that
                // project first; only a non-empty ID is copied in and marks the context modified.
                if (id.equals("")) {
                    IconLoader.showMessageDialog(getContext(), "No application ID found", "The project file '" + file.getPath()
                            + "' has no application ID yet.\nPlease open and save it first.", JOptionPane.WARNING_MESSAGE);
                } else {
                    targetIdField.setText(id);
                    getContext().setModified(true);
                }
            } catch (Exception e) {
                IconLoader.showMessageDialog(getContext(), "Error reading project file", "Could not read project file '" + file.getPath() + "'", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
