package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step for the options of the project file itself, which do not
 * change the generated installers.
 */
public class ProjectPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.projectOptions";

    private JCheckBox relativePathsCheckBox;
    private JCheckBox backupCheckBox;
    private JCheckBox autoSaveCheckBox;

    public ProjectPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Project Options";
    }

    @Override
    public String getDescription() {
        return "Configure the project options that are not related to the generated installers.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        relativePathsCheckBox.setSelected(settings.isAllPathsRelative());
        backupCheckBox.setSelected(settings.isBackupOnSave());
        autoSaveCheckBox.setSelected(settings.isAutoSave());
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setAllPathsRelative(relativePathsCheckBox.isSelected());
        settings.setBackupOnSave(backupCheckBox.isSelected());
        settings.setAutoSave(autoSaveCheckBox.isSelected());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        relativePathsCheckBox = new JCheckBox("Make all paths relative when saving the project file");
        backupCheckBox = new JCheckBox("Create backup files when saving");
        autoSaveCheckBox = new JCheckBox("Auto save every 5 minutes");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        ActionListener actionListener = createActionListener();
        relativePathsCheckBox.addActionListener(actionListener);
        backupCheckBox.addActionListener(actionListener);
        autoSaveCheckBox.addActionListener(actionListener);
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap", "[grow, fill]"));
        JPanel savingPanel = new JPanel(new MigLayout("insets 3, wrap", "[]"));
        savingPanel.setBorder(BorderFactory.createTitledBorder("Saving Options"));
        savingPanel.add(relativePathsCheckBox);
        savingPanel.add(backupCheckBox);
        savingPanel.add(autoSaveCheckBox);
        add(savingPanel);
    }
}
