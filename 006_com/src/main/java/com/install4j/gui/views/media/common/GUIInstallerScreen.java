/*
 * Extends the simple installer screen of the media wizard with a Privileges panel holding an
 * admin-required checkbox, a custom installation base directory row inside the install-dir panel
 * and, when showLauncherOption is set, a panel that lets the user start a launcher after
 * installation. initConfig copies the InstallerMediaSetBase values into the controls and
 * saveConfig writes them back. checkEnabled keeps the text field and launcher combo enabled only
 * while their checkboxes are ticked. checkCompleted validates the inputs, then runs two checks
 * that may open dialogs and change the configuration directly, either by requiring admin
 * privileges or by no longer installing a bundled JRE as shared. addStandardOptions turns the
 * stored settings into label and value rows for export.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.MacosFolderMediaSet;
import com.install4j.mediaset.UnixInstallerMediaSet;
import com.install4j.mediaset.MacosBundleMediaSet;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.jre.JreSettings;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GUIInstallerScreen extends SimpleInstallerScreen {
    /**
     * Kept without its final period; getLauncherHeaderText appends one.
     */
    protected static final String LAUNCHER_TEXT = "When the installation wizard has finished, it can optionally prompt the user with the option to start your application";

    /**
     * The two flags are assigned ahead of initScreen and never change afterwards; setupControls
     * reads allowExternalLaunchers, while addSpecial and addStandardOptions read
     * showLauncherOption.
     */
    public GUIInstallerScreen(MediaWizard mediaWizard, boolean showLauncherOption, boolean allowExternalLaunchers) {
        super(mediaWizard, false);

        this.showLauncherOption = showLauncherOption;
        this.allowExternalLaunchers = allowExternalLaunchers;

        initScreen();
    }

    /**
     * Only the two checkboxes that gate other controls are handled here; every other event is
     * passed on to the superclass.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == chkAllowUserStartAfterFinish || source == chkUseCustomBaseDir)
            checkEnabled();
        else
            super.actionPerformed(event);
    }

    public void initConfig() {
        super.initConfig();
        InstallerMediaSetBase config = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();

        // The stored directory is trimmed, and the checkbox is ticked only when something remains;
        // for example a stored value of two spaces loads as an empty, unticked field.
        txtCustomInstallBaseDir.setText(config.getCustomInstallBaseDir(false).trim());
        chkUseCustomBaseDir.setSelected(txtCustomInstallBaseDir.getText().length() > 0);

        chkAllowUserStartAfterFinish.setSelected(config.isAllowUserStartAfterFinish());
        chkAdminRequired.setSelected(config.isAdminRequired());
        // The combo is rebuilt from the project's launchers with the stored launch executable ID
        // preselected, or with the placeholder entry when no launcher matches.
        cmbLaunchers.initConfig(config, config.getLaunchExecutableId());

        // setSelected on a checkbox fires no ActionEvent, so the enabled state of the dependent
        // controls is refreshed explicitly after loading.
        checkEnabled();
    }

    public void saveConfig() {
        super.saveConfig();
        InstallerMediaSetBase config = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();

        // When the checkbox is cleared an empty string is stored, which initConfig reads back as
        // no custom directory, whatever text is left in the field; when it is ticked the text is
        // saved untrimmed.
        config.setCustomInstallBaseDir(chkUseCustomBaseDir.isSelected() ? txtCustomInstallBaseDir.getText() : "");

        config.setAllowUserStartAfterFinish(isStartAfterFinish());
        config.setAdminRequired(chkAdminRequired.isSelected());
        // LauncherSelector.saveConfig returns an empty string when the placeholder is selected,
        // and it marks the wizard modified when the chosen ID differs from the one loaded.
        config.setLaunchExecutableId(cmbLaunchers.saveConfig(config, getMediaWizard()));
    }

    /**
     * Overridable hook; saveConfig and checkCompleted both read the start-after-finish choice
     * through it rather than from the checkbox.
     */
    protected boolean isStartAfterFinish() {
        return chkAllowUserStartAfterFinish.isSelected();
    }

    protected String getLauncherHeaderText() {
        return LAUNCHER_TEXT + ".";
    }

    /**
     * The conditions are evaluated left to right and stop at the first failure. So a launcher is
     * only demanded when starting after finish is enabled, and the directory text only when its
     * checkbox is ticked. The two checks that can raise dialogs run only once all field checks
     * have passed.
     */
    public boolean checkCompleted() {
        return super.checkCompleted()
                && (!isStartAfterFinish() || cmbLaunchers.checkCompleted(GUIInstallerScreen.this))
                && (!chkUseCustomBaseDir.isSelected() || checkTextField(NAME, txtCustomInstallBaseDir, "custom installation base directory"))
                && checkSharedJRE()
                && checkServices();
    }

    /**
     * Applies only to Unix installer media without the admin checkbox ticked, whose JRE settings
     * are download settings with a bundled JRE installed as shared. The first dialog answer makes
     * admin privileges required and the second turns off the shared installation. Any other
     * answer, including Cancel, fails the check. When the conditions don't hold, the method
     * returns true without asking.
     */
    private boolean checkSharedJRE() {
        InstallerMediaSetBase config = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();

        if (config instanceof UnixInstallerMediaSet && !chkAdminRequired.isSelected()) {
            JreSettings jreSettings = config.getJreSettings();
            if (jreSettings instanceof DownloadJreSettings) {
                DownloadJreSettings downloadJreSettings = (DownloadJreSettings) jreSettings;
                if (downloadJreSettings.hasJre() && downloadJreSettings.isJreShared()) {
                    // The wizard is switched to this screen's phase before the dialog opens.
                    GUIInstallerScreen.this.skipToPhase(NAME);
                    int option = Install4JGUIHelper.showOptionDialog(getParentFrame(),
                            "The installation type for the bundled JRE is \"install as shared JRE\".\nAdmin privileges are required for this setting.\n\nHow do you want to proceed?",
                            new String[]{"Require admin privileges", "Don't install JRE as shared", "Cancel"},
                            3);
                    if (option == 0) {
                        config.setAdminRequired(true);
                        // The checkbox is updated as well as the config, because saveConfig writes
                        // chkAdminRequired back and would otherwise reset the flag to false.
                        chkAdminRequired.setSelected(true);
                    } else if (option == 1) {
                        downloadJreSettings.setJreShared(false);
                        // The shared flag belongs to JRE settings shown on other screens, so those
                        // screens reload their controls from the changed configuration.
                        getMediaWizard().initConfigInOtherScreens(GUIInstallerScreen.this);
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Applies to Windows and both macOS media types while admin privileges are not yet required. A
     * launcher is checked when all launchers are included or its ID is among the selected ones,
     * and external launchers are skipped. The first internal service launcher found opens a
     * dialog: its first answer requires admin privileges and any other answer fails the check.
     */
    private boolean checkServices() {
        InstallerMediaSetBase config = (InstallerMediaSetBase) getMediaWizard().getMediaSetConfig();
        if ((config instanceof WindowsMediaSet
                || (config instanceof MacosBundleMediaSet)
                || (config instanceof MacosFolderMediaSet))
                && !chkAdminRequired.isSelected()) {
            for (Launcher launcher : (List<Launcher>) getFrame().getConfig().getLaunchersSection().getLaunchers()) {
                if (config.isAllLaunchers() || config.getSelectedLaunchers().contains(launcher.getId())) {
                    if (!launcher.isExternal()) {
                        // launch mode 3 marks a service launcher
                        if (launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() == 3) {
                            GUIInstallerScreen.this.skipToPhase(NAME);
                            boolean result = Install4JGUIHelper.showOptionDialog(getParentFrame(),
                                    "This media file installs at least one service.\nFor services, admin privileges are required.\n\nHow do you want to proceed?",
                                    new String[]{"Require admin privileges", "Cancel"},
                                    3) == 0;
                            if (result) {
                                config.setAdminRequired(true);
                                chkAdminRequired.setSelected(true);
                            } else {
                                return false;
                            }
                            // Once admin privileges are accepted the loop stops, so a media file
                            // with several service launchers prompts only once.
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    protected void setupControls() {
        super.setupControls();

        // The header text comes from getLauncherHeaderText, so a subclass can change it by
        // overriding that method.
        dtxaLauncher = new DisplayTextArea();
        dtxaLauncher.setText(getLauncherHeaderText());
        revalidationComponents.add(dtxaLauncher);
        chkUseCustomBaseDir = new JCheckBox(" use custom installation base directory:");
        txtCustomInstallBaseDir = new JTextField();
        chkAllowUserStartAfterFinish = new JCheckBox(" allow user to start launcher ");
        chkAdminRequired = new JCheckBox(" require admin privileges");
        cmbLaunchers = new LauncherSelector(getFrame());
        // Must be set before the combo's initConfig, which applies the external-launcher filter
        // while filling the list.
        cmbLaunchers.setAllowExternal(allowExternalLaunchers);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // chkAdminRequired gets no listener, as checkEnabled makes no control depend on it.
        chkUseCustomBaseDir.addActionListener(this);
        chkAllowUserStartAfterFinish.addActionListener(this);
    }

    /**
     * The privileges panel is always added, and the launcher options panel only when
     * showLauncherOption is set. gridy is advanced after each one, so the next component lands on
     * a new row.
     */
    protected void addSpecial(GridBagConstraints gridBagConstraints) {
        super.addSpecial(gridBagConstraints);

        add(createPrivilegesPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        if (showLauncherOption) {
            add(createLauncherOptionsPanel(), gridBagConstraints);
            gridBagConstraints.gridy++;
        }
    }

    private JPanel createPrivilegesPanel() {
        JPanel privilegesPanel = createBorderPanel("Privileges", new GridBagLayout());

        Insets insets = getBorderPanelInsets();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridwidth = 1;

        privilegesPanel.add(chkAdminRequired, gridBagConstraints);

        return privilegesPanel;
    }

    protected String getInstallDirText() {
        return super.getInstallDirText() + ADDITIONAL_INSTALL_DIR_TEXT;
    }

    /**
     * Places the checkbox in column 0 at its natural width and the wrapped text field in column 1,
     * which takes all extra horizontal space. The constraints are then left on the next row at
     * gridx 0, spanning both columns without stretching.
     */
    protected void addInstallDirPanelSpecial(JPanel installDirPanel, GridBagConstraints gridBagConstraints) {
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        installDirPanel.add(chkUseCustomBaseDir, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        installDirPanel.add(wrapTextField(txtCustomInstallBaseDir), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;

    }

    /**
     * Two columns, matching the checkbox and text field placed by addInstallDirPanelSpecial.
     */
    protected int getInstallDirPanelGridWidth() {
        return 2;
    }

    /**
     * Accessors for subclasses, which get the launcher selector typed as a plain JComboBox and the
     * header text area.
     */
    protected JComboBox getCmbLaunchers() {
        return cmbLaunchers;
    }

    protected DisplayTextArea getDtxaLauncher() {
        return dtxaLauncher;
    }

    /**
     * The header text spans both columns on the first row. The second row holds the start checkbox
     * at natural width in column 0 and the stretching launcher combo in column 1.
     */
    protected JPanel createLauncherOptionsPanel() {
        JPanel launcherPanel = createBorderPanel("Launcher options", new GridBagLayout());

        Insets insets = getBorderPanelInsets();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        launcherPanel.add(dtxaLauncher, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridwidth = 1;
        launcherPanel.add(chkAllowUserStartAfterFinish, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        launcherPanel.add(cmbLaunchers, gridBagConstraints);

        gridBagConstraints.gridy++;

        return launcherPanel;
    }

    /**
     * Called after loading and on every toggle of the two checkboxes. Disabled controls keep their
     * values: the directory text is dropped on save when its checkbox is cleared, while the
     * launcher selection is still saved.
     */
    private void checkEnabled() {
        cmbLaunchers.setEnabled(chkAllowUserStartAfterFinish.isSelected());

        txtCustomInstallBaseDir.setEnabled(chkUseCustomBaseDir.isSelected());
    }

    /**
     * Appends one two-element label and value row for the custom directory, one for the launcher
     * when showLauncherOption is set, and one for the admin flag. A non-blank custom directory is
     * shown as stored, untrimmed, and a blank one as the unchecked mark from getCheck(false); for
     * example a stored "apps" gives the row "use custom installation base directory" / "apps".
     */
    protected void addStandardOptions(List values, MediaSetBase mediaSetConfig) {
        InstallerMediaSetBase config = (InstallerMediaSetBase) mediaSetConfig;
        String installBaseDirDescription;
        if (config.getCustomInstallBaseDir(false).trim().length() > 0) {
            installBaseDirDescription = config.getCustomInstallBaseDir(false);
        } else {
            installBaseDirDescription = ProjectExporter.getCheck(false);
        }
        values.add(new String[]{"use custom installation base directory", installBaseDirDescription});

        if (showLauncherOption) {
            String launcherDescription;
            if (config.isAllowUserStartAfterFinish()) {
                // The launcher is looked up through getLauncherByName using the stored launch
                // executable ID, and its name is HTML-escaped.
                Launcher launcher = getFrame().getConfig().getLaunchersSection().getLauncherByName(config.getLaunchExecutableId());
                launcherDescription = HTMLExporter.escapeForHTML(launcher.getName(false));
            } else {
                launcherDescription = ProjectExporter.getCheck(false);
            }
            values.add(new String[]{"allow user to start launcher", launcherDescription});
        }

        values.add(new String[]{"require admin privileges", ProjectExporter.getCheck(config.isAdminRequired())});
    }

    /**
     * Appended by getInstallDirText directly after the superclass's install directory text.
     */
    private static final String ADDITIONAL_INSTALL_DIR_TEXT = "Please enter a simple directory name without slashes or backslashes, or a composite relative directory." +
            "The standard location for installed applications is provided by install4j. ";

    private DisplayTextArea dtxaLauncher;
    private JTextField txtCustomInstallBaseDir;
    private JCheckBox chkAllowUserStartAfterFinish;
    private LauncherSelector cmbLaunchers;
    private JCheckBox chkUseCustomBaseDir;
    /**
     * Fixed at construction; decides whether the launcher options panel and its export row appear.
     */
    private boolean showLauncherOption;
    /**
     * Passed on to the launcher selector in setupControls.
     */
    private boolean allowExternalLaunchers;
    private JCheckBox chkAdminRequired;
}
