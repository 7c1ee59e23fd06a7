/*
 * Static layout and formatting helpers shared by the screens that configure standard installer
 * tasks. Both add methods put a label in column 0 and a component in column 1 of a GridBagLayout
 * panel. Each then moves the caller's constraints to the next row and resets gridx to 0 and
 * gridwidth to 2, ready for a full-width row. getTaskHTML turns a one-based mode and an optional
 * launcher into export text.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.html.HTMLExporter;
import com.install4j.gui.Install4JFrame;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StandardTaskHelper {

    /**
     * Indexed by mode minus one: mode 1 is "Not displayed", mode 2 "Displayed" and mode 3
     * "Displayed and selected".
     */
    public final static String[] TASK_MODES = new String[] {
            "Not displayed", "Displayed", "Displayed and selected  "
    };


    /**
     * Cannot be instantiated; every member is static.
     */
    private StandardTaskHelper() {
    }

    /**
     * Changes the caller's constraints in place. fill is still NONE on return, so the combo box
     * keeps its preferred width.
     */
    public static void addStandardTask(final String LABEL_TEXT, final JComboBox cmbBox,
                                       final JPanel tasksPanel,
                                       final GridBagConstraints constraints) {
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        tasksPanel.add(new JLabel(LABEL_TEXT), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        tasksPanel.add(cmbBox, constraints);

        constraints.gridy++;

        constraints.gridx = 0;
        constraints.gridwidth = 2;

    }

    public static void addLauncherSelector(final JPanel tasksPanel,
                                           final GridBagConstraints constraints,
                                           final LauncherSelector launcherSelector) {
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // The extra top gap of 5 separates the launcher row from the row above. It is subtracted
        // again after the add, so the caller's top inset ends up unchanged.
        constraints.insets.top += 5;
        // The label is right-aligned against the selector, and the anchor is then set back to WEST
        // for the cells that follow.
        constraints.anchor = GridBagConstraints.EAST;
        tasksPanel.add(new JLabel("for launcher:"), constraints);
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        tasksPanel.add(launcherSelector, constraints);

        constraints.insets.top -= 5;

        constraints.gridy++;

        constraints.gridx = 0;
        constraints.gridwidth = 2;
    }

    /**
     * modeTask must be 1 to 3. For example, mode 2 with a non-empty launcher id gives "Displayed
     * (launcher '<escaped launcher name>')", with the name looked up by id in the launchers
     * section. Mode 1 or an empty id gives only the mode text.
     */
    public static String getTaskHTML(String launcherId, int modeTask, Install4JFrame frame) {
        StringBuffer result = new StringBuffer();
        result.append(TASK_MODES[modeTask - 1]);
        if (modeTask != 1 && !launcherId.equals("")) {
            result.append(" (launcher '").append(
                    HTMLExporter.escapeForHTML(frame.getConfig().getLaunchersSection().getLauncherByName(launcherId).getName(false))).append("')");
        }
        return result.toString();
    }
}
