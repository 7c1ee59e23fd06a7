/*
 * Edits two flags of the location screen: showing the disk space needed and suggesting an
 * application directory. They are held in an ExportOptionsPage config. initConfig copies both
 * flags into checkboxes. Each checkbox click calls synchronizeConfig, which writes both flags back
 * at once, so the config follows every click without a separate save.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.export.ExportOptionsPage;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class LocationScreen extends StandardScreen implements ActionListener {
    private JCheckBox chkSuggestAppDir;
    private JCheckBox chkShowNeededSpace;

    public LocationScreen(InstallerFeaturesTab featureTab, ProjectScreen screen) {
        super(featureTab, screen);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Either checkbox triggers the same synchronizeConfig, which stores both values, not just
        // the one clicked.
        if (source == chkShowNeededSpace || source == chkSuggestAppDir) {
            synchronizeConfig();
        }
    }

    @Override
    public boolean isChangeable() {
        return true;
    }

    @Override
    public void initConfig() {
        // Only the two flags are loaded here; this override does not call super.initConfig.
        ExportOptionsPage locationScreenConfig = getLocationScreenConfig();
        chkShowNeededSpace.setSelected(locationScreenConfig.getShowSpace());
        chkSuggestAppDir.setSelected(locationScreenConfig.getSuggestAppDir());
    }

    @Override
    public void synchronizeConfig() {
        // Writes both flags on every call, so one click also re-stores the unchanged checkbox.
        ExportOptionsPage locationScreenConfig = getLocationScreenConfig();
        locationScreenConfig.setShowSpace(chkShowNeededSpace.isSelected());
        locationScreenConfig.setSuggestAppDir(chkSuggestAppDir.isSelected());
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        chkShowNeededSpace = new JCheckBox(" show disk space needed for installation");
        chkSuggestAppDir = new JCheckBox(" suggest application directory (recommended)");
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkShowNeededSpace.addActionListener(this);
        chkSuggestAppDir.addActionListener(this);
    }

    @Override
    protected void addSpecial(GridBagConstraints gc) {
        // The two checkboxes follow the base rows, one row each. gridy is left on the row after
        // the second checkbox.
        super.addSpecial(gc);
        add(chkShowNeededSpace, gc);
        gc.gridy++;
        add(chkSuggestAppDir, gc);
        gc.gridy++;
    }

    private ExportOptionsPage getLocationScreenConfig() {
        return (ExportOptionsPage) getScreenConfig();
    }
}
