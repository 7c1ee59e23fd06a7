/*
 * A settings step with three check boxes for how the project file is saved. The boxes are stored
 * as flags on the project's ApplicationInfo. preInit creates the boxes, setupLayout places them in
 * a titled "Saving Options" panel, and postInit registers this class as their listener;
 * setupLayout and postInit both dereference the boxes, so the boxes must be created first.
 * onActivated copies the three flags from ApplicationInfo into the boxes, and onShow writes the
 * box states back to it. Toggling any box calls the inherited refresh().
 */
package com.install4j.gui.views.general;

import com.install4j.config.ApplicationInfo;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.GeneralStepPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ProjectOptionsStep extends BaseFormPanel implements ActionListener {
    /**
     * Returned by getHeader() as this step's header key.
     */
    private final static String STEP_KEY = "install4j.steps.general.projectOptions";

    private JCheckBox makeRelativeBox;
    private JCheckBox backupBox;
    private JCheckBox autoSaveBox;

    public ProjectOptionsStep(GeneralStepPanel copySteps) {
        super(copySteps);
    }

    /**
     * Reacts only to the three option boxes that postInit registers; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == makeRelativeBox || source == backupBox|| source == autoSaveBox) {
            refresh();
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
    public void onActivated(boolean forward) {
        // Looks up the current project on each call rather than caching it, so the boxes always
        // show the flags of whichever project is open.
        ApplicationInfo applicationInfo = getMainWindow().getProject().getApplicationInfo();
        makeRelativeBox.setSelected(applicationInfo.isMakePathsRelative());
        backupBox.setSelected(applicationInfo.isCreateBackups());
        autoSaveBox.setSelected(applicationInfo.isAutoSave());
    }

    @Override
    public void onShow() {
        // Writes all three flags, changed or not, into the same ApplicationInfo that onActivated
        // reads.
        ApplicationInfo applicationInfo = getMainWindow().getProject().getApplicationInfo();
        applicationInfo.setMakePathsRelative(makeRelativeBox.isSelected());
        applicationInfo.setCreateBackups(backupBox.isSelected());
        applicationInfo.setAutoSave(autoSaveBox.isSelected());
    }

    @Override
    protected String getHeader() {
        return STEP_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();
        // setupLayout and postInit both use these fields, so they have to be created here first.
        makeRelativeBox = new JCheckBox("Make all paths relative when saving the project file");
        backupBox = new JCheckBox("Create backup files when saving");
        autoSaveBox = new JCheckBox("Auto save every 5 minutes");
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);

        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The options panel takes row 0 and stretches horizontally, but it gets no vertical
        // weight.
        add(createSavingPanel(), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        // This empty filler in row 1 takes all extra vertical space (weighty 1), which keeps the
        // options panel at the top of the step.
        add(new JPanel(), c);
    }

    @Override
    protected void postInit() {
        super.postInit();
        makeRelativeBox.addActionListener(this);
        backupBox.addActionListener(this);
        autoSaveBox.addActionListener(this);
    }

    private JPanel createSavingPanel() {
        JPanel savingPanel = new JPanel(new GridBagLayout());
        savingPanel.setBorder(BorderFactory.createTitledBorder("Saving Options"));
        GridBagConstraints innerConstraints = new GridBagConstraints();
        innerConstraints.gridx = 0;
        innerConstraints.gridy = 0;
        innerConstraints.weightx = 1;
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerConstraints.insets = new Insets(3, 3, 0, 3);
        savingPanel.add(makeRelativeBox, innerConstraints);
        innerConstraints.gridy++;
        savingPanel.add(backupBox, innerConstraints);
        innerConstraints.gridy++;
        // GridBagLayout clones the constraints on each add, so changing the shared Insets here
        // affects only autoSaveBox. That gives the last box a 3 pixel gap above the border, while
        // the earlier rows keep a bottom inset of 0.
        innerConstraints.insets.bottom = 3;
        savingPanel.add(autoSaveBox, innerConstraints);
        innerConstraints.gridy++;
        return savingPanel;
    }
}
