/*
 * Settings view for three saving options of the project: relative paths, backups on save and auto
 * save, each shown as a check box. loadSettings copies ProjectOptions into the check boxes and
 * saveSettings copies them back. In between, a click on any box calls modified. The boxes are
 * created in createComponents, and layoutComponents, addListeners and both settings methods
 * dereference them, so those must run after creation.
 */
package com.install4j.gui.views.settings;

import com.welneria.framework.gui.DescriptionUtil;
import com.install4j.config.ProjectOptions;
import com.install4j.gui.views.ViewBase;
import com.install4j.gui.views.ViewManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectOptionsView extends ViewBase implements ActionListener {
    public final static String TITLE = "Project Options";

    /**
     * Names set on the check boxes, so each box can be looked up by component name.
     */
    public final static String ALL_PATHS_RELATIVE_FIELD_NAME = "allPathsRelativeCheckBox";
    public final static String BACKUP_ON_SAVE_FIELD_NAME = "backupOnSaveCheckBox";
    public final static String AUTO_SAVE_FIELD_NAME = "autoSaveCheckBox";

    private JCheckBox allPathsRelativeCheckBox;
    private JCheckBox backupOnSaveCheckBox;
    private JCheckBox autoSaveCheckBox;

    public ProjectOptionsView(ViewManager owner) {
        super(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only these three boxes register this listener. The source check keeps modified from
        // firing for any other ActionEvent that reaches this method.
        if (source == allPathsRelativeCheckBox || source == backupOnSaveCheckBox || source == autoSaveCheckBox) {
            modified();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure a number of project options that are not related to the generated installers.";
    }

    @Override
    public void loadSettings(boolean selected) {
        // In Swing, setting a box's state in code fires no ActionEvent, so loading values does not
        // call modified.
        ProjectOptions config = getController().getProject().getProjectOptions();
        allPathsRelativeCheckBox.setSelected(config.isAllPathsRelative());
        backupOnSaveCheckBox.setSelected(config.isBackupOnSave());
        autoSaveCheckBox.setSelected(config.isAutoSave());
    }

    @Override
    public void saveSettings() {
        // Writes the current box states straight into the project's options object, with no extra
        // checks.
        ProjectOptions config = getController().getProject().getProjectOptions();
        config.setAllPathsRelative(allPathsRelativeCheckBox.isSelected());
        config.setBackupOnSave(backupOnSaveCheckBox.isSelected());
        config.setAutoSave(autoSaveCheckBox.isSelected());
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        allPathsRelativeCheckBox = new JCheckBox("Make all paths relative when saving the project file");
        allPathsRelativeCheckBox.setName(ALL_PATHS_RELATIVE_FIELD_NAME);
        backupOnSaveCheckBox = new JCheckBox("Create backup files when saving");
        backupOnSaveCheckBox.setName(BACKUP_ON_SAVE_FIELD_NAME);
        autoSaveCheckBox = new JCheckBox("Auto save every 5 minutes");
        autoSaveCheckBox.setName(AUTO_SAVE_FIELD_NAME);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        initSectionLayout();
        add(createSavingPanel());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Listeners are attached only after the boxes exist, and every box reports to
        // actionPerformed on this view.
        allPathsRelativeCheckBox.addActionListener(this);
        backupOnSaveCheckBox.addActionListener(this);
        autoSaveCheckBox.addActionListener(this);
    }

    private JPanel createSavingPanel() {
        JPanel panel = createSectionPanel("Saving Options");
        // One growing column with wrap puts each component added to the panel on its own
        // full-width row.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        DescriptionUtil.addWithDescription(allPathsRelativeCheckBox, panel, "If selected, install4j will try to convert all absolute paths  to relative paths when saving the project file. " +
                "Relative paths are always interpreted <b>relative to the project file</b>." +
                "<p>If you save your project under a different path, all relative paths will be adjusted accordingly." +
                "<p>For cross platform usage of a single project file enabling this option is highly recommended, because file system roots are inherently incompatible across platforms.");

        DescriptionUtil.addWithDescription(backupOnSaveCheckBox, panel, "If selected, install4j will create a backup copy of existing project files by appending <tt>~</tt> to the file name.");
        DescriptionUtil.addWithDescription(autoSaveCheckBox, panel, "If selected, install4j will save your project file every 5 minutes." +
                "<p>Note that if the project has never been saved before, no auto save operation will be attempted.");
        return panel;
    }


}
