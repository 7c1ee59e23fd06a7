/*
 * Screen panel for the additional tasks step. It shows an explanatory text and a button that opens
 * a dialog for editing the custom tasks of a CustomTasksScreen config. The button handler loads
 * the tasks and their placement into the dialog and shows it. It writes the results back only when
 * the dialog was not canceled.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.export.CustomTasksScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;
import com.install4j.gui.views.installer.screens.customtasks.CustomTasksDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class AdditionalTasksScreen extends StandardScreen implements ActionListener {
  private static final String INFO_TEXT = "All tasks are displayed as checkboxes in the installer. If no standard or custom tasks are displayed, this screen will not be shown.\n\nCustom tasks are useful in combination with a custom action. With custom tasks you can present options to the user that control the behavior of your custom action.\n";

  private DisplayTextArea dtxaInfo;
  private JButton btnConfigureCustomTasks;
  private CustomTasksDialog customTasksDialog;

  public AdditionalTasksScreen(InstallerFeaturesTab optionsTab, ProjectScreen scr) {
    super(optionsTab, scr);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnConfigureCustomTasks) {
      doConfigureCustomTasks();
    }
  }

  protected void setupControls() {
    super.setupControls();
    btnConfigureCustomTasks = new JButton("Configure custom tasks");
    dtxaInfo = new DisplayTextArea();
    dtxaInfo.setText(INFO_TEXT);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    btnConfigureCustomTasks.addActionListener(this);
  }

  /**
   * The info text stretches horizontally. The button is indented 10 pixels and followed by a
   * 10-pixel gap. Both insets are restored afterwards so that later rows using the same
   * constraints are unaffected, and gridy ends one row past the button.
   */
  protected void addSpecial(GridBagConstraints c) {
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(dtxaInfo, c);

    c.gridy++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.left += 10;
    c.insets.bottom += 10;
    add(btnConfigureCustomTasks, c);
    c.gridy++;
    c.insets.bottom -= 10;
    c.insets.left -= 10;
  }

  protected void invalidateDisplayTextAreas() {
    super.invalidateDisplayTextAreas();
    dtxaInfo.invalidate();
  }

  private CustomTasksScreen getAdditionalTasksConfig() {
    return (CustomTasksScreen)getScreenConfig();
  }

  /**
   * The dialog is created on first use and reused after that. Tasks go in through copyTasks, and
   * the results are written back only if the dialog was not canceled. Checking the cancel state
   * right after setVisible(true) assumes that call returns only once the dialog has closed.
   */
  private void doConfigureCustomTasks() {
    if (customTasksDialog == null) {
      customTasksDialog = new CustomTasksDialog(getScreenOptionsTab().getSection().getFrame());
    }
    CustomTasksScreen ats = getAdditionalTasksConfig();
    customTasksDialog.setTasks(ats.copyTasks());
    customTasksDialog.setPlacement(ats.getPlacement());
    customTasksDialog.setVisible(true);
    if (!customTasksDialog.isCanceled()) {
      ats.setTasks(customTasksDialog.getTasks());
      ats.setPlacement(customTasksDialog.getPlacement());
    }
  }
}
