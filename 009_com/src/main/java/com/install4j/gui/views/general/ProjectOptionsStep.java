/*
 * Shows three project-level saving options as checkboxes inside a titled "Saving Options" panel
 * and keeps them in step with the project's application info settings. loadValues and saveValues
 * copy the three flags between the checkboxes and the settings. Toggling any of them reaches
 * actionPerformed, which reports the change through onChanged.
 */
package com.install4j.gui.views.general;

import com.install4j.model.ProjectSettings;
import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.StepContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ProjectOptionsStep extends AbstractStep implements ActionListener {
    private static final String projectOptionsStepKey = "install4j.steps.general.projectOptions";

    private JCheckBox makePathsRelativeBox;
    private JCheckBox createBackupFilesBox;
    private JCheckBox autoSaveBox;

    public ProjectOptionsStep(StepContext context) {
        super(context);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the three checkboxes are registered with this listener, so any other source is
        // ignored.
        if (source == makePathsRelativeBox || source == createBackupFilesBox || source == autoSaveBox) {
            onChanged();
        }
    }

    @Override
    public String getTitle() {
        return "Project Options";
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure a number of project options that are not related to the generated installers.";
    }

    @Override
    public void loadValues(boolean fromDisk) {
        ProjectSettings settings = getContext().getProject().getApplicationInfo();
        // fromDisk is not used; the three flags are always read from the current settings object.
        makePathsRelativeBox.setSelected(settings.isMakePathsRelative());
        createBackupFilesBox.setSelected(settings.isCreateBackupFiles());
        autoSaveBox.setSelected(settings.isAutoSave());
    }

    @Override
    public void saveValues() {
        ProjectSettings settings = getContext().getProject().getApplicationInfo();
        // Each flag is copied directly from its checkbox, so saving right after loading leaves the
        // settings unchanged.
        settings.setMakePathsRelative(makePathsRelativeBox.isSelected());
        settings.setCreateBackupFiles(createBackupFilesBox.isSelected());
        settings.setAutoSave(autoSaveBox.isSelected());
    }

    @Override
    protected String getStepKey() {
        return projectOptionsStepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        makePathsRelativeBox = new JCheckBox("Make all paths relative when saving the project file");
        createBackupFilesBox = new JCheckBox("Create backup files when saving");
        autoSaveBox = new JCheckBox("Auto save every 5 minutes");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        c.gridy = 0;
        c.gridx = 0;
        // The options panel stretches horizontally in row 0, and a blank panel with weighty 1 in
        // row 1 absorbs the remaining height, so the options stay at the top.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(createSavingOptionsPanel(), c);
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(new JPanel(), c);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        makePathsRelativeBox.addActionListener(this);
        createBackupFilesBox.addActionListener(this);
        autoSaveBox.addActionListener(this);
    }

    private JPanel createSavingOptionsPanel() {
        // The panel sets its own GridBagLayout, which copies the constraints on each add, so gbc
        // can be changed and reused for the next checkbox.
        JPanel savingOptionsPanel = new JPanel(new GridBagLayout());
        savingOptionsPanel.setBorder(BorderFactory.createTitledBorder("Saving Options"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        // Rows have no bottom gap except the last, whose bottom inset of 3 leaves space above the
        // border.
        gbc.insets = new Insets(3, 3, 0, 3);
        savingOptionsPanel.add(makePathsRelativeBox, gbc);
        gbc.gridy++;
        savingOptionsPanel.add(createBackupFilesBox, gbc);
        gbc.gridy++;
        gbc.insets.bottom = 3;
        savingOptionsPanel.add(autoSaveBox, gbc);
        gbc.gridy++;
        return savingOptionsPanel;
    }
}
