/*
 * Static helpers that add a labeled control as one row of a two-column GridBagLayout panel, plus
 * report text for a numbered display mode. Both row helpers change the caller's constraints and
 * leave them on the next row at column 0, spanning two columns, so calls can be chained.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.MainWindow;
import com.toolkit.base.html.HtmlEscaper;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormLayouts {
    /**
     * Only static members; no instances can be created.
     */
    private FormLayouts() {
    }

    public static void addLabeledField(String labelText, JComboBox comboBox, JPanel panel, GridBagConstraints c) {
        c.gridwidth = 1;
        c.gridx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel(labelText);
        panel.add(label, c);

        c.gridx = 1;
        c.weightx = 1;
        panel.add(comboBox, c);

        // Moves to the next row and resets the constraints to span both columns for whatever the
        // caller adds next.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
    }

    public static void addLauncherField(JPanel panel, GridBagConstraints c, LauncherSelector launcherSelector) {
        c.gridwidth = 1;
        c.gridx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // This row gets 5 extra pixels of top inset and an east-anchored label. Both are undone
        // further down, so later rows are not affected.
        c.insets.top += 5;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel("for launcher:"), c);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(launcherSelector, c);

        c.insets.top -= 5;

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
    }

    /**
     * Indexed by displayMode - 1, so the valid modes are 1 to 3. For example, mode 3 maps to
     * "Displayed and selected  ".
     */
    public static final String[] DISPLAY_OPTIONS = new String[] {
        "Not displayed",
        "Displayed",
        "Displayed and selected  ",
    };

    public static String describeDisplayMode(String launcherId, int displayMode, MainWindow mainWindow) {
        StringBuffer sb = new StringBuffer();
        // A mode outside 1 to 3 throws ArrayIndexOutOfBoundsException. Example: mode 2 with a
        // non-empty launcherId whose launcher is named A&B gives "Displayed (launcher 'A&amp;B')".
        sb.append(DISPLAY_OPTIONS[displayMode-1]);
        // mode 1 ("Not displayed") needs no launcher
        if (displayMode != 1 && !launcherId.equals("")) {
            sb.append(" (launcher '");
            sb.append(HtmlEscaper.escape(mainWindow.getProject()
                    .getLauncherList().getLauncherById(launcherId).getName(false)));
            sb.append("')");
        }
        return sb.toString();
    }
}
