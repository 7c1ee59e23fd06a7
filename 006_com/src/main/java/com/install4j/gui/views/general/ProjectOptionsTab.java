/*
 * Shows three project saving options as check boxes in a titled sub-panel: relative paths in the
 * project file, backup files on save, and auto save. initConfig loads the check boxes from the
 * frame's GeneralSettings, synchronizeConfig writes them back, and actionPerformed reports a
 * modification when any of them is clicked. setupControls must create the check boxes before
 * setupComponent and setupEventHandlers use them.
 */
package com.install4j.gui.views.general;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.GeneralSection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ProjectOptionsTab extends AbstractTab implements ActionListener {
  private static final String HELP_ID = "install4j.steps.general.projectOptions";

  private JCheckBox chkAllPathsRelative;
  private JCheckBox chkBackupOnSave;
  private JCheckBox chkAutoSave;

  public ProjectOptionsTab(GeneralSection section) {
    super(section);
  }

  /**
   * setSelected in initConfig fires no action event, so only user clicks reach this method and
   * report a modification.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == chkAllPathsRelative || source == chkBackupOnSave || source == chkAutoSave)
      modified();
  }

  public String getHeaderDescriptionText() {
    return "In this step, you can configure a number of project options that are not related to the generated installers.";
  }

  public void initConfig(boolean newConfig) {
    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();
    chkAllPathsRelative.setSelected(genSettings.isAllPathsRelative());
    chkBackupOnSave.setSelected(genSettings.isBackupOnSave());
    chkAutoSave.setSelected(genSettings.isAutoSave());
  }

  public void synchronizeConfig() {
    GeneralSettings genSettings = getFrame().getConfig().getGeneralSettings();
    // Each check box maps to exactly one boolean setting, and no other setting is written here.
    genSettings.setAllPathsRelative(chkAllPathsRelative.isSelected());
    genSettings.setBackupOnSave(chkBackupOnSave.isSelected());
    genSettings.setAutoSave(chkAutoSave.isSelected());
  }

  protected String getHelpId() {
    return HELP_ID;
  }

  protected void setupControls() {
    super.setupControls();
    
    chkAllPathsRelative = new JCheckBox(" make all paths relative when saving the project file");
    chkBackupOnSave = new JCheckBox(" create backup files when saving");
    chkAutoSave = new JCheckBox(" auto save every 5 minutes");
  }

  protected void setupComponent() {
    super.setupComponent();

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);

    // The sub-panel fills row 0 across the full width, and the filler panel in row 1 takes all
    // extra height, so the options stay at the top.
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(createSaveOptionsSubPanel(), gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(new JPanel(), gridBagConstraints);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    
   // Only these three check boxes feed actionPerformed, because the tab has no text fields to
   // listen to.
   chkAllPathsRelative.addActionListener(this);
   chkBackupOnSave.addActionListener(this);
   chkAutoSave.addActionListener(this);
  }

  /**
   * Stacks the three check boxes in one column with top insets of 3 and no bottom gap. The last
   * one gets a bottom inset of 3 so it does not touch the titled border.
   */
  private JPanel createSaveOptionsSubPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Saving options"));

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 0, 3);
    panel.add(chkAllPathsRelative, gridBagConstraints);
    gridBagConstraints.gridy++;
    panel.add(chkBackupOnSave, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.insets.bottom = 3;
    panel.add(chkAutoSave, gridBagConstraints);
    gridBagConstraints.gridy++;
    return panel;
  }

}
