/*
 * A wizard screen for redirecting the launched application's stderr and stdout, each with a
 * checkbox and a file name field. initConfig loads the flags and names from the executable config,
 * and activate calls it again each time the screen is shown. Toggling either checkbox reaches
 * actionPerformed, which calls checkEnabled so that a file field is editable only while its
 * checkbox is selected. checkCompleted validates only the fields whose checkbox is selected.
 * saveConfig writes all four values back, with the names trimmed.
 */
package com.melmedor.wizard.screens;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RedirectionScreen extends MelmeDorScreen {

// ------------------------------ FIELDS ------------------------------

    private static final String NAME = RedirectionScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.redirection";
    private static final String REDIRECTION_TEXT = "The output and error stream of your application can " +
            "optionally be redirected to separate files or the same file. " +
            "These files are only created if some output actually occurs.";
    /**
     * This is the width in columns of each file name field. WizardUtil.makeFixedSize is then
     * applied to each field.
     */
    private static final int TEXTFIELD_COLUMNS = 20;

    private JCheckBox chkRedirectStderr;

    private JTextField txtStderrFile;

    private JCheckBox chkRedirectStdout;

    private JTextField txtStdoutFile;

// --------------------------- CONSTRUCTORS ---------------------------

    public RedirectionScreen(MelmeDorWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

// --------------------- Interface ActionListener ---------------------

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the two checkboxes are handled here. Every other action source is passed on to the
        // base screen.
        if (source == chkRedirectStderr || source == chkRedirectStdout) {
            checkEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

// -------------------------- OTHER METHODS --------------------------

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * stderr is checked before stdout, and the first field that fails checkTextField ends the
     * check with false. A field whose checkbox is unchecked is not validated, even if it is empty.
     */
    public boolean checkCompleted() {
        String fieldName = "redirection";
        if (chkRedirectStderr.isSelected()) {
            if (!checkTextField(fieldName, txtStderrFile, "redirection file name for stderr")) {
                return false;
            }
        }
        if (chkRedirectStdout.isSelected()) {
            if (!checkTextField(fieldName, txtStdoutFile, "redirection file name for stdout")) {
                return false;
            }
        }
        return true;
    }

    public void activate() {
        // The config is reloaded before the base activation, so the fields show the stored values
        // each time the screen is entered.
        initConfig();
        super.activate();
    }

    protected String getTitle() {
        return "Configure redirection";
    }

    protected void initConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        chkRedirectStderr.setSelected(executableConfig.isRedirectStderr());
        txtStderrFile.setText(executableConfig.getStderrFile(false));
        chkRedirectStdout.setSelected(executableConfig.isRedirectStdout());
        txtStdoutFile.setText(executableConfig.getStdoutFile(false));
        // This runs after the checkboxes are loaded, so the enabled state of each field matches
        // the stored flags.
        checkEnabled();
    }

    protected void saveConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        executableConfig.setRedirectStderr(chkRedirectStderr.isSelected());
        // The file names are saved even when their checkbox is unchecked. Leading and trailing
        // spaces are trimmed away.
        executableConfig.setStderrFile(txtStderrFile.getText().trim());
        executableConfig.setRedirectStdout(chkRedirectStdout.isSelected());
        executableConfig.setStdoutFile(txtStdoutFile.getText().trim());
    }

// -------------------------- protected METHODS --------------------------

    protected void setupControls() {
        super.setupControls();

        chkRedirectStderr = new JCheckBox(" Redirect stderr");
        txtStderrFile = new JTextField(TEXTFIELD_COLUMNS);
        WizardUtil.makeFixedSize(txtStderrFile);
        chkRedirectStdout = new JCheckBox(" Redirect stdout");
        txtStdoutFile = new JTextField(TEXTFIELD_COLUMNS);
        WizardUtil.makeFixedSize(txtStdoutFile);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkRedirectStderr.addActionListener(this);
        chkRedirectStdout.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints gbcMain) {
        // add display text area
        gbcMain.fill = GridBagConstraints.HORIZONTAL;
        gbcMain.weightx = 1;
        addDisplayTextArea(REDIRECTION_TEXT, gbcMain);
        add(createRedirectionPanel(), gbcMain);
        gbcMain.gridy++;
    }

    protected void checkEnabled() {
        txtStderrFile.setEnabled(chkRedirectStderr.isSelected());
        txtStdoutFile.setEnabled(chkRedirectStdout.isSelected());
    }

    private JPanel createRedirectionPanel() {
        // Each call to addRedirectionElements fills two grid rows, so stderr uses rows 0 and 1 and
        // stdout uses rows 2 and 3. Both calls share the same constraints object.
        JPanel redirPanel = new JPanel(new GridBagLayout());
        Insets gap = getBorderPanelInsets();
        // Top rows keep the gap above and bottom rows keep the gap below, so each checkbox sits
        // close to its file row.
        Insets insTop = new Insets(gap.top, gap.left, 0, gap.right);
        Insets insBottom = new Insets(0, gap.left, gap.bottom, gap.right);

        GridBagConstraints gbcRedir = new GridBagConstraints();
        gbcRedir.anchor = GridBagConstraints.WEST;
        gbcRedir.gridx = 0;
        gbcRedir.gridy = 0;
        addRedirectionElements(redirPanel, gbcRedir, chkRedirectStderr, txtStderrFile, insTop, insBottom);
        addRedirectionElements(redirPanel, gbcRedir, chkRedirectStdout, txtStdoutFile, insTop, insBottom);
        gbcRedir.insets = gap;
        gbcRedir.gridwidth = 4;
        return redirPanel;
    }

    /**
     * The checkbox spans all 4 columns on the first row. The second row holds, in order, an indent
     * label, "to file", the wrapped field, and a hint that takes the extra width through weightx
     * 1.
     */
    private void addRedirectionElements(JPanel redirPanel, GridBagConstraints gbc, JCheckBox chkb, JTextField txtf,
                                        Insets insTop, Insets insBottom) {
        gbc.gridwidth = 4;
        gbc.gridx = 0;
        gbc.insets = insTop;
        redirPanel.add(chkb, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets = insBottom;
        JLabel space = new JLabel(" ");
        Dimension dim = space.getPreferredSize();
        // The indent label takes the height of a " " label and the width of a bare JCheckBox. This
        // lines the file row up under the checkbox text.
        dim.width = new JCheckBox().getPreferredSize().width;
        space.setPreferredSize(dim);
        redirPanel.add(space, gbc);
        gbc.gridx = 1;
        redirPanel.add(new JLabel("to file"), gbc);
        gbc.gridx = 2;
        redirPanel.add(getMelmeDorWizard().wrapTextField(txtf), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridx = 3;
        redirPanel.add(new JLabel("(relative to executable)"), gbc);
        // fill, weightx and gridx are reset, and gridy is advanced, so the next call starts on a
        // fresh row with plain constraints.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridx = 0;
        gbc.gridy++;
    }
}
