/*
 * Serves as the base wizard screen for the install and uninstall options of a file entry: an
 * overwrite policy, a "do not uninstall" flag and a three-digit octal Unix mode. initConfig copies
 * the wizard's FileEntryBase into the controls, and saveConfig writes them back; both stop early
 * when the wizard has no entry. checkCompleted refuses to advance while the mode is not exactly
 * three characters long. Subclasses supply the mode label and can append extra rows to the
 * installation panel through addSpecialInstallOptions.
 */
package com.install4j.gui.views.files.screens;

import com.welneria.framework.gui.NumericTextField;
import com.install4j.config2.FileEntryBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class BaseContentOptionsScreen extends ContentScreen {

    private static final String HEADER_TEXT = "Please choose options for installation and uninstallation for the selected files.\n";

    /**
     * The six radio buttons map onto overwrite codes 0 to 5; the mapping is fixed in initConfig
     * and saveConfig.
     */
    private JRadioButton rdoOverwriteNever;
    private JRadioButton rdoOverwriteAlways;
    private JRadioButton rdoOverwriteAlwaysAskIncludingUpdate;
    private JRadioButton rdoOverwriteIfNewer;
    private JRadioButton rdoOverwriteIfNewerOtherwiseAsk;
    private JRadioButton rdoOverwriteAlwaysAsk;

    /**
     * The group keeps at most one overwrite policy selected at a time.
     */
    private ButtonGroup bgrOverwrite;

    private JCheckBox chkDontUninstall;

    private NumericTextField txtUnixMode;
    private JButton btnResetMode;

    public BaseContentOptionsScreen(ContentWizard wizard, String name) {
        super(wizard, name);
        initScreen();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnResetMode) {
            // Resetting puts back the default file mode text "644"; the user still has to save for
            // it to take effect.
            txtUnixMode.setText("644");
        } else {
            super.actionPerformed(e);
        }
    }

    public String getIndexDescription() {
        return "Options";
    }

    public void initConfig() {
        super.initConfig();

        FileEntryBase entryConfig = getContentWizard().getEntryConfig();
        // With no entry loaded, the controls keep whatever they showed before.
        if (entryConfig == null) {
            return;
        }

        // overwrite policy: 0 never, 1 always, 2 if newer, 3 if newer otherwise ask,
        // 4 always ask except for update, 5 always ask including update
        int overwrite = entryConfig.getOverwrite();
        // A code outside 0 to 5 selects no button, so the previous selection stays visible.
        if (overwrite == 1) {
            rdoOverwriteAlways.setSelected(true);
        } else if (overwrite == 5) {
            rdoOverwriteAlwaysAskIncludingUpdate.setSelected(true);
        } else if (overwrite == 4) {
            rdoOverwriteAlwaysAsk.setSelected(true);
        } else if (overwrite == 2) {
            rdoOverwriteIfNewer.setSelected(true);
        } else if (overwrite == 3) {
            rdoOverwriteIfNewerOtherwiseAsk.setSelected(true);
        } else if (overwrite == 0) {
            rdoOverwriteNever.setSelected(true);
        }

        chkDontUninstall.setSelected(entryConfig.isDontUninstall());
        txtUnixMode.setText(entryConfig.getMode());
    }

    public void saveConfig() {
        super.saveConfig();

        FileEntryBase entryConfig = getContentWizard().getEntryConfig();
        if (entryConfig == null) {
            return;
        }

        // The code starts at 1, so "always" is saved both when that button is selected and when no
        // button is selected.
        int overwrite = 1;
        if (rdoOverwriteAlwaysAsk.isSelected()) {
            overwrite = 4;
        } else if (rdoOverwriteAlwaysAskIncludingUpdate.isSelected()) {
            overwrite = 5;
        } else if (rdoOverwriteIfNewer.isSelected()) {
            overwrite = 2;
        } else if (rdoOverwriteIfNewerOtherwiseAsk.isSelected()) {
            overwrite = 3;
        } else if (rdoOverwriteNever.isSelected()) {
            overwrite = 0;
        }
        entryConfig.setOverwrite(overwrite);

        entryConfig.setDontUninstall(chkDontUninstall.isSelected());
        // The mode is stored as the raw text typed by the user, without any conversion.
        entryConfig.setMode(txtUnixMode.getText());
    }

    public boolean checkCompleted() {
        return checkUnixModeTextField(txtUnixMode);
    }

    protected boolean checkUnixModeTextField(final NumericTextField unixModeTextField) {
        // Only the trimmed length is checked; the digits themselves are limited by the 0–7 range
        // set on the field. For example, "64" has length 2 and is rejected, while "755" passes.
        if (unixModeTextField.getText().trim().length() != 3) {
            if (!isShowing()) {
                // If this screen is not on display, the wizard first jumps to it, so the warning
                // and the focus land on the visible field.
                skipToPhase(getName());
            }
            Install4JGUIHelper.showMessage(getParentWindow(), "The unix mode must consist of 3 octal digits.", JOptionPane.WARNING_MESSAGE);
            unixModeTextField.requestFocus();
            return false;
        }
        return true;
    }

    protected String getTitle() {
        return "Installation options";
    }

    protected void setupControls() {
        super.setupControls();

        rdoOverwriteNever = new JRadioButton("never");
        rdoOverwriteAlways = new JRadioButton("always");
        rdoOverwriteIfNewer = new JRadioButton("if newer");
        rdoOverwriteIfNewerOtherwiseAsk = new JRadioButton("if newer, otherwise ask");
        rdoOverwriteAlwaysAsk = new JRadioButton("always ask, except for update");
        rdoOverwriteAlwaysAskIncludingUpdate = new JRadioButton("always ask, including update");

        bgrOverwrite = new ButtonGroup();
        bgrOverwrite.add(rdoOverwriteNever);
        bgrOverwrite.add(rdoOverwriteAlways);
        bgrOverwrite.add(rdoOverwriteIfNewer);
        bgrOverwrite.add(rdoOverwriteIfNewerOtherwiseAsk);
        bgrOverwrite.add(rdoOverwriteAlwaysAsk);
        bgrOverwrite.add(rdoOverwriteAlwaysAskIncludingUpdate);

        chkDontUninstall = new JCheckBox("do not uninstall");

        txtUnixMode = new NumericTextField(3);
        // These two calls limit the field's accepted characters to '0' through '7', which are the
        // octal digits.
        txtUnixMode.setRangeStart('0');
        txtUnixMode.setRangeEnd('7');
        btnResetMode = new JButton("Reset to default");
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnResetMode.addActionListener(this);
    }

    /**
     * The installation panel and then the uninstallation panel each take the next row. gridy is
     * left one past the last row for whatever the caller adds next.
     */
    protected void addScreenContent(final GridBagConstraints gridbagConstraints) {
        addDisplayTextArea(HEADER_TEXT, gridbagConstraints);

        add(createInstallPanel(), gridbagConstraints);

        gridbagConstraints.gridy++;

        add(createUninstallPanel(), gridbagConstraints);
        gridbagConstraints.gridy++;
    }

    /**
     * This empty hook is called with gridx 0, weightx 0 and gridy on the row below the mode row.
     * An override must advance gridy itself after adding its own rows.
     */
    protected void addSpecialInstallOptions(JPanel panel, GridBagConstraints gridBagConstraints) {
    }

    /**
     * The panel has three columns: labels in column 0, and radios spanning columns 1 and 2. The
     * radios appear in a different order from their numeric codes, with "always ask" first and
     * "never" last.
     */
    private JPanel createInstallPanel() {
        JPanel installPanel = createBorderPanel("Installation options", new GridBagLayout(), 3);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        installPanel.add(new JLabel("Overwrite policy:"), gridBagConstraints);

        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridx = 1;

        gridBagConstraints.gridwidth = 2;

        installPanel.add(rdoOverwriteAlwaysAsk, gridBagConstraints);

        gridBagConstraints.gridy++;
        installPanel.add(rdoOverwriteAlwaysAskIncludingUpdate, gridBagConstraints);

        gridBagConstraints.gridy++;
        installPanel.add(rdoOverwriteIfNewerOtherwiseAsk, gridBagConstraints);

        gridBagConstraints.gridy++;
        installPanel.add(rdoOverwriteIfNewer, gridBagConstraints);

        gridBagConstraints.gridy++;
        installPanel.add(rdoOverwriteAlways, gridBagConstraints);

        gridBagConstraints.gridy++;
        // The extra bottom inset separates the last radio from the mode row; it is cleared again
        // before that row is added.
        gridBagConstraints.insets.bottom = 10;
        installPanel.add(rdoOverwriteNever, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets.bottom = 0;
        installPanel.add(new JLabel(getModeLabelText()), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        installPanel.add(txtUnixMode, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        // Giving the button column the horizontal weight pushes any extra width to the right of
        // the mode field.
        gridBagConstraints.weightx = 1;
        installPanel.add(btnResetMode, gridBagConstraints);

        // The constraints are reset to column 0 on the next row before the subclass hook runs.
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        addSpecialInstallOptions(installPanel, gridBagConstraints);

        return installPanel;
    }

    /**
     * The label varies, for example "Unix file mode:" in the directory options screen.
     */
    protected abstract String getModeLabelText();

    /**
     * The uninstallation panel holds just the one checkbox, anchored to the left.
     */
    private JPanel createUninstallPanel() {
        JPanel uninstallPanel = createBorderPanel("Uninstallation options", new GridBagLayout(), 3);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        uninstallPanel.add(chkDontUninstall, gridBagConstraints);

        return uninstallPanel;
    }
}
