/*
 * Extends the shared executable step with a directory field, a browse button and an SWT checkbox.
 * load fills these from the launcher configuration's executable settings and SWT flag, and save
 * writes them back; both return early when the wizard has no launcher configuration. Clicks on the
 * browse button go to a directory chooser, and every other action event goes to the superclass.
 * The checkbox is placed only for GUI launchers and is enabled only while the current launcher
 * type is GUI.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.dialogs.DialogUtil;
import com.core.gui.steps.AbstractExecutableStep;
import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.install4j.Install4JApplication;
import com.install4j.beans.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;
import com.uikit.swing.widgets.text.PathTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutableStep extends AbstractExecutableStep {
    private static final String stepKey = "install4j.steps.launcher.wizard.executable";
    private JTextField directoryField;
    private JButton browseButton;
    private JCheckBox swtCheckBox;

    public ExecutableStep(LauncherWizard w) {
        super(w);
        initStep();
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Matches by object identity, so only this step's own browse button is handled here.
        if (actionEvent.getSource() == browseButton)
            chooseExecutableDirectory();
        else
            super.actionPerformed(actionEvent);
    }

    @Override
    protected void load() {
        super.load();
        LauncherConfig launcherConfig = ((LauncherWizard)getWizard()).getLauncherConfig();

        if (launcherConfig == null)
            return;
        LauncherSettings settings = launcherConfig.getSettings().getExecutableSettings();
        directoryField.setText(settings.getDirectory(false));
        swtCheckBox.setSelected(launcherConfig.isSwtApp());
    }

    @Override
    protected void save() {
        super.save();
        LauncherConfig launcherConfig = ((LauncherWizard)getWizard()).getLauncherConfig();
        if (launcherConfig == null)
            return;
        // Surrounding spaces are stripped, so " bin " is stored as "bin".
        launcherConfig.getSettings().getExecutableSettings().setDirectory(directoryField.getText().trim());
        launcherConfig.setSwtApp(swtCheckBox.isSelected());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        directoryField = new PathTextField(" ");
        browseButton = DialogUtil.createBrowseButton();
        swtCheckBox = new JCheckBox("Uses SWT");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void addSwtCheckBox(JPanel panel, GridBagConstraints gridBagConstraints, LauncherType launcherType) {
        if (launcherType == LauncherType.GUI) {
            // The indent is added only for this one component and taken away again, so later rows
            // built with the same constraints object are not shifted.
            gridBagConstraints.insets.left += indent;
            panel.add(swtCheckBox, gridBagConstraints);
            gridBagConstraints.insets.left -= indent;
        }
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // Re-evaluated on each enabled-state update, so the box turns inactive as soon as the type
        // is no longer GUI.
        swtCheckBox.setEnabled(getLauncherType() == LauncherType.GUI);
    }

    private void chooseExecutableDirectory() {
        // The chooser starts with no initial directory, unlike the native library dialog, which
        // starts at the last-used directory.
        File f = DialogUtil.chooseDirectory(this, null, "Choose directory for executable", Install4JApplication.getInstance().createFileChooser(true));
        // When no directory comes back, the field keeps its current text.
        if (f != null) {
            directoryField.setText(f.getPath());
        }
    }

    @Override
    protected int addDirectoryRow(JPanel panel, GridBagConstraints gridBagConstraints) {
        // Starts a new grid row with the label in column 0 and the field plus browse button in
        // column 1, stretched horizontally; the one row added is what the method returns.
        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        panel.add(new JLabel("Directory:"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        Box box = Box.createHorizontalBox();
        // The field goes through the wizard context's editor component before it is boxed with the
        // button.
        box.add(getWizardContext().createEditorComponent(directoryField));
        box.add(browseButton);
        panel.add(box, gridBagConstraints);
        return 1;
    }

    protected JPanel createPanel() {
        return new JPanel();
    }

    @Override
    protected String getSuffixText() {
        return " (without .exe or .sh)";
    }
}
