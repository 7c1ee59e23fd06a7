/*
 * Edits how generated installers treat an earlier installation: the project's own application ID,
 * and whether the installer is a regular installer or an add-on bound to another application's ID.
 * setupControls creates the widgets, setupEventHandlers wires them, and setupComponent lays them
 * out, so the controls must exist before the other two run. initConfig copies stored settings into
 * the controls and synchronizeConfig writes them back, while checkEnabled keeps dependent controls
 * in step with the chosen type. isBuildPossible blocks a build for an add-on installer that has no
 * target ID.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.gui.CustomFileChooser;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.license.DirectoryPresets;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.config.CommonSettings;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.InstallerProject;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.ProjectFileFilter;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * One actionPerformed serves every button, checkbox and radio button, telling them apart by
 * comparing the event source against the fields.
 */
public class UpdateOptionsTab extends AbstractTab implements ActionListener {

    private static final String HELP_ID = "install4j.steps.installer.updateOptions";

    /**
     * Preferred width of an empty radio button, measured once when the class loads; it is added to
     * the left inset so sub-options line up under the radio button's label, e.g. a width of 20
     * moves a left inset of 3 to 23.
     */
    private static final int RADIOBUTTON_WIDTH = new JRadioButton().getPreferredSize().width;

    private static final String TEXT_APP_ID =
            "The application ID is used to recognize a previous installation of the same " +
                    "project. Please change the application ID only if you have to, e.g. to " +
                    "make it different from another project.\n";

    private DisplayTextArea dtxaAppId;
    private JTextField txtId;
    private JCheckBox chkEditId;
    private JButton btnRegenerateId;

    private JRadioButton rdoTypeRegular;
    private JCheckBox chkSuggestPreviousLocation;
    private JCheckBox chkRunUninstallerOnUpdate;

    private JRadioButton rdoTypeAddOn;
    private JTextField txtAddOnAppId;
    private JButton btnChooseAddOnAppId;

    private ButtonGroup bgrType;

    public UpdateOptionsTab(InstallerSection section) {
        super(section);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Toggling manual editing only changes whether the ID field is editable, so it does not
        // mark the configuration modified; focus moves to the field only when editing is switched
        // on.
        if (source == chkEditId) {
            checkEnabled();
            if (chkEditId.isSelected()) {
                txtId.requestFocus();
            }
        } else if (source == rdoTypeRegular || source == rdoTypeAddOn || source == chkRunUninstallerOnUpdate
                   || source == chkSuggestPreviousLocation) {
            // These controls have no key or focus listener, so the change is flagged at once, and
            // checkEnabled updates the controls that depend on the installer type.
            getFrame().setConfigModified(true);
            checkEnabled();
        } else if (source == btnChooseAddOnAppId) {
            doChooseAddOnAppId();
        } else if (source == btnRegenerateId) {
            doRegenerateId();
        }
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can choose how the generated installers should perform " +
                "during an update. Different installer types allow you to handle different " +
                "update scenarios.";
    }

    public void initConfig(boolean isWizardMode) {
        txtId.setText(getApplicationConfig().getApplicationId(false));

        InstallerGuiConfig installerGuiConfig = getConfig().getInstallerGuiConfig();
        int installerType = installerGuiConfig.getInstallerType();
        // 1 = regular installer, 2 = add-on installer
        if (installerType == 1) {
            rdoTypeRegular.setSelected(true);
        } else if (installerType == 2) {
            rdoTypeAddOn.setSelected(true);
        }
        chkRunUninstallerOnUpdate.setSelected(installerGuiConfig.isRunUninstallerOnUpdate());
        chkSuggestPreviousLocation.setSelected(installerGuiConfig.isSuggestPreviousLocations());
        txtAddOnAppId.setText(installerGuiConfig.getAddOnAppId(false));

        // Runs after all values are loaded so enabled and editable states match the loaded type,
        // not the previous one.
        checkEnabled();
    }

    public void synchronizeConfig() {
        getApplicationConfig().setApplicationId(txtId.getText().trim());

        InstallerGuiConfig installerGuiConfig = getConfig().getInstallerGuiConfig();
        // Anything but a selected regular button, including no selection at all, is saved as type
        // 2, the add-on installer.
        if (rdoTypeRegular.isSelected()) {
            installerGuiConfig.setInstallerType(1);
        } else {
            installerGuiConfig.setInstallerType(2);
        }
        installerGuiConfig.setRunUninstallerOnUpdate(chkRunUninstallerOnUpdate.isSelected());
        installerGuiConfig.setSuggestPreviousLocations(chkSuggestPreviousLocation.isSelected());
        installerGuiConfig.setAddOnAppId(txtAddOnAppId.getText().trim());
    }

    public boolean isBuildPossible() {
        if (rdoTypeAddOn.isSelected()) {
            // Reads the stored add-on ID rather than the text field, so typed text counts only
            // once it has been synchronized; an ID made only of spaces counts as empty.
            if (getConfig().getInstallerGuiConfig().getAddOnAppId(false).trim().length() == 0) {
                showMessage("Please choose a target application ID for the add-on " +
                        "installer.", txtAddOnAppId);
                return false;
            }
        }
        return true;
    }

    protected String getHelpId() {
        return HELP_ID;
    }


    protected void setupControls() {
        super.setupControls();

        dtxaAppId = new DisplayTextArea();
        dtxaAppId.setText(TEXT_APP_ID);

        txtId = new JTextField(" ");
        txtId.setColumns(20);
        chkEditId = new JCheckBox("manually edit ID");
        btnRegenerateId = new JButton("Regenerate ID");

        rdoTypeRegular = new JRadioButton("Regular installer");
        chkRunUninstallerOnUpdate = new JCheckBox("run uninstaller on update");
        chkSuggestPreviousLocation = new JCheckBox("suggest previous installation directory");

        rdoTypeAddOn = new JRadioButton("Add-on installer");
        txtAddOnAppId = new JTextField(" ");
        txtAddOnAppId.setColumns(20);
        btnChooseAddOnAppId = WizardUtil.createChooserButton();

        // Grouping makes the two type buttons mutually exclusive; neither is selected until
        // initConfig picks one.
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeRegular);
        bgrType.add(rdoTypeAddOn);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        chkEditId.addActionListener(this);
        btnRegenerateId.addActionListener(this);
        rdoTypeRegular.addActionListener(this);
        rdoTypeAddOn.addActionListener(this);
        btnChooseAddOnAppId.addActionListener(this);
        chkRunUninstallerOnUpdate.addActionListener(this);
        chkSuggestPreviousLocation.addActionListener(this);

        // Both ID fields share one focus listener from the base class.
        FocusListener synchronizeConfigFocusListener = createSynchronizeListener();
        txtId.addFocusListener(synchronizeConfigFocusListener);
        txtAddOnAppId.addFocusListener(synchronizeConfigFocusListener);

        // The reference value is read from the configuration on every call, so it always reflects
        // the last synchronized ID rather than a copy taken at setup.
        txtId.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getApplicationId(false);
            }
        });

        txtAddOnAppId.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getConfig().getInstallerGuiConfig().getAddOnAppId(false);
            }
        });


        // On resize the description area is invalidated and the tab revalidated, so the area's
        // size is worked out again for the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaAppId.invalidate();
                validate();
            }
        });
    }

    protected void setupComponent() {
        super.setupComponent();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);

        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(createApplicationIDPanel(), c);

        c.gridy++;
        add(createInstallerTypePanel(), c);

        // An empty filler panel with weighty 1.0 takes all spare vertical space, keeping the two
        // titled panels at the top.
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(new JPanel(), c);
    }

    private JPanel createApplicationIDPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Application ID"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 0, 3);
        c.fill = GridBagConstraints.HORIZONTAL;

        // The description spans all three columns: label, ID field and regenerate button.
        c.gridwidth = 3;
        panel.add(dtxaAppId, c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        panel.add(new JLabel("Application ID: "), c);
        c.gridx = 1;
        // The right inset is zeroed for the ID field and the left inset for the button, so the two
        // sit flush; both return to 3 afterwards.
        c.insets.right = 0;
        panel.add(wrapTextField(txtId), c);
        c.insets.right = 3;
        c.gridx = 2;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(btnRegenerateId, c);
        c.insets.left = 3;

        // The edit checkbox goes on a new row under the field and button, spanning their two
        // columns with no top gap.
        c.gridy++;
        c.gridx = 1;
        c.insets.top = 0;
        c.gridwidth = 2;
        panel.add(chkEditId, c);
        c.gridwidth = 1;
        c.insets.top = 3;

        return panel;
    }

    private JPanel createInstallerTypePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Installer type"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 0, 3);
        panel.add(rdoTypeRegular, c);
        c.insets.top = 0;

        c.gridy++;
        // The two regular-installer options are indented by one radio-button width beneath their
        // radio button.
        c.insets.left += RADIOBUTTON_WIDTH;
        panel.add(chkRunUninstallerOnUpdate, c);
        c.gridy++;
        panel.add(chkSuggestPreviousLocation, c);

        c.gridy++;
        // A 15-pixel gap separates the add-on option from the regular group, and the indent is
        // removed for the radio button itself.
        c.insets.top = 15;
        c.insets.left -= RADIOBUTTON_WIDTH;
        panel.add(rdoTypeAddOn, c);
        c.insets.top = 0;

        c.gridy++;
        c.insets.left += RADIOBUTTON_WIDTH;
        // Label, ID field and chooser button share one grid cell in a horizontal box, so they stay
        // on one row.
        Box b = Box.createHorizontalBox();
        b.add(new JLabel("For application with ID: "));
        b.add(wrapTextField(txtAddOnAppId));
        b.add(btnChooseAddOnAppId);
        panel.add(b, c);
        c.gridy++;
        c.insets.left -= RADIOBUTTON_WIDTH;

        return panel;
    }

    private void checkEnabled() {
        // The ID field is made read-only rather than disabled, so its value stays readable while
        // manual editing is off.
        txtId.setEditable(chkEditId.isSelected());
        // Regular-installer options and add-on controls are enabled only while their own type is
        // selected.
        boolean isTypeRegular = rdoTypeRegular.isSelected();
        chkRunUninstallerOnUpdate.setEnabled(isTypeRegular);
        chkSuggestPreviousLocation.setEnabled(isTypeRegular);
        boolean isTypeAddOn = rdoTypeAddOn.isSelected();
        txtAddOnAppId.setEnabled(isTypeAddOn);
        btnChooseAddOnAppId.setEnabled(isTypeAddOn);
    }

    private void doRegenerateId() {
        // option index 1 is "Yes"
        if (Install4JGUIHelper.showOptionDialog(
                getFrame(),
                "If you change your project ID, generated installers won't be able\n" +
                        "to perform updates of earlier installations of this project.\n\n" +
                        "Only regenerate the application ID if you start a different project,\n" +
                        "or if you want to prohibit updates to older installations.\n\n" +
                        "Do you really want to regenerate the application ID now?",
                new String[]{"No", "Yes"}, 3) == 1) {
            // A new ID is generated in the project info section, then read back into the field and
            // flagged as a change.
            GeneralSettings pi = getConfig().getProjectInfoSection();
            pi.generateApplicationId();
            txtId.setText(pi.getApplicationId(false));
            getFrame().setConfigModified(true);
        }
    }

    private void doChooseAddOnAppId() {
        // The chooser starts in the shared preset directory and accepts single project files only.
        JFileChooser cfc = new CustomFileChooser();
        DirectoryPresets directoryPresets = CommonSettings.getInstance().getDirectoryPresets();
        String directory = directoryPresets.getDirectory();
        cfc.setCurrentDirectory(new File(directory));
        cfc.setFileFilter(new ProjectFileFilter());
        cfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        cfc.setDialogTitle("Search base install4j project file");
        int action = cfc.showOpenDialog(getFrame());
        // Cancelling the dialog changes nothing, not even the stored directory.
        if (action == JFileChooser.APPROVE_OPTION) {
            File projectFile = cfc.getSelectedFile();
            // The preset directory is updated before loading, so the next chooser opens in this
            // folder even if the project cannot be read.
            directoryPresets.setDirectory(projectFile.getParent());
            try {
                // The chosen project is loaded in full only to read its application ID; an empty
                // ID or any exception shows a message and leaves the add-on field as it was.
                String appId = InstallerProject.load(projectFile.getPath()).getProjectInfoSection().getApplicationId(false);
                if (appId.equals("")) {
                    Install4JGUIHelper.showMessage(
                            getFrame(),
                            "The project file '" + projectFile.getPath() + "' has no application ID yet.\n" +
                                    "Please open and save it first.",
                            2
                    );
                } else {
                    txtAddOnAppId.setText(appId);
                    getFrame().setConfigModified(true);
                }
            } catch (Exception e) {
                Install4JGUIHelper.showMessage(
                        getFrame(),
                        "Could not read project file '" + projectFile.getPath() + "'",
                        0
                );
            }
        }
    }

}
