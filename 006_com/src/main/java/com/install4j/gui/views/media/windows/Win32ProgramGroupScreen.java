/*
 * Edits the Windows start-menu program group: its name, the uninstall icon, the option that lets
 * the user skip start-menu creation, and the desktop and quick-launch standard tasks. initConfig
 * copies the WindowsMediaSet values into the controls and saveConfig copies them back. The task
 * modes are stored one higher than their combo box indexes. checkEnabled enables the launcher
 * selector only while either task combo has something past its first entry, and checkCompleted
 * validates the selector only in that case. addHTMLForExport writes the same settings as a
 * name/value table.
 */
package com.install4j.gui.views.media.windows;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.html.HTMLExporter;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.mediaset.WindowsMediaSet;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.LauncherSelector;
import com.install4j.gui.views.media.common.StandardTaskHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Win32ProgramGroupScreen extends MediaScreen {
    private static final String NAME = Win32ProgramGroupScreen.class.getName();
    private static final String HELP_ID_ENDING = "programGroup";

    // ------------------------------------------------------------------------
    // Instance variables
    // ------------------------------------------------------------------------
    private DisplayTextArea dtxaProgramGroup;
    /**
     * Holds the program group name; its text is trimmed on save and must pass checkTextField.
     */
    private JTextField txtProgramGroup;
    private JCheckBox chkAllowUserDisableStartMenuCreation;
    private JCheckBox chkCreateUninstallIcon;
    /**
     * The desktop and quick-launch combos both list StandardTaskHelper.TASK_MODES, and their
     * selected indexes decide whether the launcher selector is enabled.
     */
    private JComboBox cmbDesktopIcon;
    private JComboBox cmbQuickLaunchIcon;
    /**
     * One launcher selector serves both standard tasks; its value is stored as the desktop
     * launcher id.
     */
    private LauncherSelector launcherSelector;

    private static final String PROGRAM_GROUP_TEXT = "Please enter a name for the program group in the " +
                                                     "Windows start menu." +
                                                     "To select a nested program group, separate the folders with backslashes.";

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public Win32ProgramGroupScreen(MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Only the two task combos get this listener; changing either one re-evaluates the
        // launcher selector, and other events go to the superclass.
        if (source == cmbDesktopIcon || source == cmbQuickLaunchIcon) {
            checkEnabled();
        } else {
          super.actionPerformed(event);
        }
    }

    public void initConfig() {
        super.initConfig();
        WindowsMediaSet mediaSetConfig = (WindowsMediaSet) getMediaWizard().getMediaSetConfig();

        txtProgramGroup.setText(mediaSetConfig.getProgramGroup(false));
        chkAllowUserDisableStartMenuCreation.setSelected(mediaSetConfig.isAllowUserDisableStartMenuCreation());
        chkCreateUninstallIcon.setSelected(mediaSetConfig.isCreateUninstallIcon());
        // Stored modes are one-based and combo indexes zero-based, so mode 1 selects index 0 and
        // mode 3 selects index 2; saveConfig adds the 1 back.
        cmbDesktopIcon.setSelectedIndex(mediaSetConfig.getModeDesktopIcon() - 1);
        cmbQuickLaunchIcon.setSelectedIndex(mediaSetConfig.getQuickLaunchMode() - 1);
        // The quick-launch task has no launcher id of its own; the selector is always loaded from
        // the desktop launcher id.
        launcherSelector.initConfig(mediaSetConfig, mediaSetConfig.getDesktopLauncherId());
        // An explicit call is needed because a combo whose index did not change fires no action
        // event, so the selector state might otherwise stay stale.
        checkEnabled();
    }

    public void saveConfig() {
        super.saveConfig();
        WindowsMediaSet mediaSetConfig = (WindowsMediaSet) getMediaWizard().getMediaSetConfig();

        // The name is trimmed before storing, so "  Tools\MyApp " is saved as "Tools\MyApp".
        mediaSetConfig.setProgramGroup(txtProgramGroup.getText().trim());
        mediaSetConfig.setAllowUserDisableStartMenuCreation(chkAllowUserDisableStartMenuCreation.isSelected());
        mediaSetConfig.setCreateUninstallIcon(chkCreateUninstallIcon.isSelected());
        mediaSetConfig.setModeDesktopIcon(cmbDesktopIcon.getSelectedIndex() + 1);
        mediaSetConfig.setQuickLaunchMode(cmbQuickLaunchIcon.getSelectedIndex() + 1);
        // Whatever id the selector returns replaces the stored desktop launcher id, and that same
        // id is used for both tasks.
        mediaSetConfig.setDesktopLauncherId(launcherSelector.saveConfig(mediaSetConfig, getMediaWizard()));
    }

    public boolean checkCompleted() {
        boolean completed = true;
        // The launcher selector is checked only if the name check passed and the selector is
        // enabled, so with both task combos at index 0 it is never validated.
        completed &= checkTextField(NAME, txtProgramGroup, "program group");
        if (completed && launcherSelector.isEnabled()) {
          completed &= launcherSelector.checkCompleted(this);
        }
        return completed;
    }

    public String getIndexDescription() {
        return "Program group";
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------
    protected String getTitle() {
        return "Configure program group";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();
        dtxaProgramGroup = new DisplayTextArea();
        dtxaProgramGroup.setText(PROGRAM_GROUP_TEXT);
        // The text area is also registered in the inherited revalidationComponents list.
        revalidationComponents.add(dtxaProgramGroup);
        txtProgramGroup = new JTextField();
        chkAllowUserDisableStartMenuCreation = new JCheckBox(" allow user to disable start menu creation");
        chkCreateUninstallIcon = new JCheckBox(" create an uninstall icon");
        // Index 0 of TASK_MODES is the entry that leaves the launcher selector disabled.
        cmbDesktopIcon = new JComboBox(StandardTaskHelper.TASK_MODES);
        cmbQuickLaunchIcon = new JComboBox(StandardTaskHelper.TASK_MODES);
        launcherSelector = new LauncherSelector(getFrame());
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        cmbDesktopIcon.addActionListener(this);
        cmbQuickLaunchIcon.addActionListener(this);
    }

    /**
     * The three option panels stretch across the width, while the advanced button keeps its
     * natural size with no fill and weight 0.
     */
    protected void addScreenContent(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createProgramGroupPanel(), c);
        c.gridy++;
        add(createProgramGroupOptionsPanel(), c);
        c.gridy++;
        add(createTasksPanel(), c);
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(createAdvancedButton(NAME), c);
        c.gridy++;
    }

    
    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------
    private JPanel createProgramGroupPanel() {
        JPanel programGroupPanel = createBorderPanel("Program group", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        programGroupPanel.add(dtxaProgramGroup, c);
        c.gridy++;
        programGroupPanel.add(wrapTextField(txtProgramGroup), c);
        return programGroupPanel;
    }

    /**
     * The labels sit in column 0 and the check boxes in column 1, row for row. "Uninstaller:"
     * pairs with the uninstall icon box and "Start menu creation:" pairs with the allow-disable
     * box.
     */
    private JPanel createProgramGroupOptionsPanel() {
        JPanel programGroupOptionsPanel = createBorderPanel("Program group options", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        c.insets.bottom = 0;
        programGroupOptionsPanel.add(new JLabel("Uninstaller:"), c);
        c.gridy++;
        // Each add copies the constraints, so these inset changes only remove the gap between the
        // two rows and leave 3 pixels under the last one.
        c.insets.top = 0;
        c.insets.bottom = 3;
        programGroupOptionsPanel.add(new JLabel("Start menu creation:"),
            c);

        // Moving to column 1 resets gridy to 0, so each check box lines up with the label added
        // for the same row.
        c.gridx++;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = 3;
        c.insets.bottom = 0;
        programGroupOptionsPanel.add(chkCreateUninstallIcon, c);
        c.gridy++;
        c.insets.top = 0;
        c.insets.bottom = 3;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        programGroupOptionsPanel.add(chkAllowUserDisableStartMenuCreation, c);
        c.gridy++;
        return programGroupOptionsPanel;
    }

     private JPanel createTasksPanel() {
        JPanel panel = createBorderPanel("Standard tasks", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        // The top inset applies only to the first task row and is then cleared; the bottom inset
        // of 3 is set only for the launcher selector row.
        c.insets = new Insets(3, 3, 0, 3);
        StandardTaskHelper.addStandardTask("Add desktop icon: ", cmbDesktopIcon, panel, c);
        c.insets.top = 0;
        StandardTaskHelper.addStandardTask("Add quick launch icon: ", cmbQuickLaunchIcon, panel, c);
        c.insets.bottom = 3;
        StandardTaskHelper.addLauncherSelector(panel, c, launcherSelector);
        return panel;
    }

    /**
     * For example, desktop at index 0 and quick launch at index 2 enables the selector; only both
     * at index 0 disables it.
     */
    private void checkEnabled() {
        boolean enabled = cmbDesktopIcon.getSelectedIndex() > 0
                || cmbQuickLaunchIcon.getSelectedIndex() > 0;
        launcherSelector.setEnabled(enabled);
    }

    /**
     * The program group name is HTML-escaped because users type it freely, and both task rows are
     * rendered with the single desktop launcher id and their own mode.
     */
    public void addHTMLForExport(PrintWriter printWriter, MediaSetBase mediaSetConfig) {
        WindowsMediaSet windowsMediaSetConfig = (WindowsMediaSet) mediaSetConfig;
        String[][] data = {
                {"Suggested program group",
                        HTMLExporter.escapeForHTML(windowsMediaSetConfig.getProgramGroup(false))},
                {"Create uninstaller", ProjectExporter.getCheck(windowsMediaSetConfig.isCreateUninstallIcon())},
                {"Allow user to disable start menu creation",
                        ProjectExporter.getCheck(windowsMediaSetConfig.isAllowUserDisableStartMenuCreation())},
                {"Standard task 'Add desktop icon'",
                        StandardTaskHelper.getTaskHTML(windowsMediaSetConfig.getDesktopLauncherId(),
                                                       windowsMediaSetConfig.getModeDesktopIcon(),
                                                       getFrame())},
                {"Standard task 'Add quick launch icon'",
                        StandardTaskHelper.getTaskHTML(windowsMediaSetConfig.getDesktopLauncherId(),
                                                       windowsMediaSetConfig.getQuickLaunchMode(),
                                                       getFrame())},
        };
        ProjectExporter.addNameValueTable(printWriter, data);
    }
}
