/*
 * Preferences page for the automatic update check. A combo box holds the schedule kept in
 * UpdateScheduleRegistry, and a button runs the main window's CheckForUpdateAction at once.
 * loadSettings and applySettings copy the schedule between the registry and the combo.
 */
package com.install4j.gui.prefs;

import com.framework.core.swing.MessageArea;
import com.common.framework.swing.PreferencesPage;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.gui.actions.CheckForUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class UpdatesPage extends PreferencesPage implements ActionListener {
    private JComboBox scheduleCombo;
    private JButton checkNowButton;
    /**
     * Kept with its concrete type so checkForUpdates can reach the main window through
     * getMainFrame.
     */
    private PreferencesDialog dialog;

    public UpdatesPage(PreferencesDialog dialog) {
        super(dialog);
        this.dialog = dialog;

        createComponents();
        layoutComponents();
        addListeners();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == checkNowButton) {
            checkForUpdates();
        }
    }

    @Override
    public void loadSettings() {
        UpdateSchedule schedule = UpdateScheduleRegistry.getUpdateSchedule();
        if (schedule == null) {
            // With no stored schedule, the combo shows NEVER instead of no selection.
            schedule = UpdateSchedule.NEVER;
        }
        scheduleCombo.setSelectedItem(schedule);
    }

    @Override
    public boolean applySettings() {
        // The cast matches the combo's contents, which come only from UpdateSchedule.ALL_VALUES.
        UpdateScheduleRegistry.setUpdateSchedule((UpdateSchedule)scheduleCombo.getSelectedItem());
        return true;
    }


    private void createComponents() {
        scheduleCombo = new JComboBox<UpdateSchedule>(UpdateSchedule.ALL_VALUES);
        checkNowButton = new JButton("Check Now");
    }

    private void addListeners() {
        checkNowButton.addActionListener(this);
    }

    private void layoutComponents() {
        // One growing column; the row spec puts a paragraph gap between the text, schedule and
        // button rows.
        setLayout(new MigLayout("", "[grow]", "[]para[]para[]"));

        add(new MessageArea("install4j can check for updated versions of itself automatically. The check will be performed in the background " +
                "and you will only be notified if a new version is available."), "span, growx, wrap");
        // "split" puts the label and the combo in the same cell, and "wrap" then ends that row.
        add(new JLabel("Check for updates:"), "split");
        add(scheduleCombo, "wrap");
        add(checkNowButton, "wrap");
    }

    private void checkForUpdates() {
        // Runs the main window's registered update action with a synthetic event that the action
        // does not read; if the updater then requests shutdown, the application exits.
        dialog.getMainFrame().getAction(CheckForUpdateAction.class).actionPerformed(new ActionEvent(this, 0, null));
    }

}
