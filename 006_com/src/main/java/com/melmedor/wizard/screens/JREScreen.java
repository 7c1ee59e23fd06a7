/*
 * Wizard screen where the user sets the lowest and highest Java runtime version the executable may
 * start with, whether beta versions are accepted, and whether only JDKs qualify. setupControls
 * builds the four controls and addScreenContent places them. initConfig copies the
 * JavaLauncherConfig values into the controls, and saveConfig writes the trimmed text and checkbox
 * states back. checkCompleted controls leaving the screen: the minimum must be present, each
 * version must consist only of integers separated by dots or underscores, and the pair must pass
 * StringUtil.maxMinVersionsCompatible.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.NumericTextField;
import com.welneria.framework.util.StringUtil;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JREScreen extends MelmeDorScreen {
    private static final String NAME = JREScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.jdk";
    private static final String JRE_TEXT = "Please define the minimum version requirements for "
            + "the JRE that your application will be started with.";
    /**
     * Both version fields accept digits plus '.' and '_' (set in setupControls). The minimum is
     * required and the maximum may stay empty.
     */
    private NumericTextField txtMinimumVersion;
    private NumericTextField txtMaximumVersion;
    private JCheckBox chkAllowBeta;
    private JCheckBox chkJdkOnly;

    public JREScreen(MelmeDorWizard melmedorWizard) {
        super(melmedorWizard, NAME);
        initScreen();
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Configure JRE";
    }

    protected void initConfig() {
        super.initConfig();
        JavaLauncherConfig javaLauncherConfig = getConfig().getJavaLauncherConfig();
        txtMinimumVersion.setText(javaLauncherConfig.getMinVersion(false));
        txtMaximumVersion.setText(javaLauncherConfig.getMaxVersion(false));
        chkAllowBeta.setSelected(javaLauncherConfig.isAllowBetaVM());
        chkJdkOnly.setSelected(javaLauncherConfig.isJdkOnly());
    }

    protected void saveConfig() {
        super.saveConfig();
        JavaLauncherConfig javaLauncherConfig = getConfig().getJavaLauncherConfig();
        // Values are trimmed before storing, the same way checkVersionTextField trims before
        // parsing, so surrounding spaces never reach the config.
        javaLauncherConfig.setMinVersion(txtMinimumVersion.getText().trim());
        javaLauncherConfig.setMaxVersion(txtMaximumVersion.getText().trim());
        javaLauncherConfig.setAllowBetaVM(chkAllowBeta.isSelected());
        javaLauncherConfig.setJdkOnly(chkJdkOnly.isSelected());
    }

    /**
     * The checks short-circuit in order, so at most one error dialog appears per attempt. The
     * min/max comparison only runs once both fields have parsed as valid version numbers.
     */
    public boolean checkCompleted() {
        return checkVersionTextField(true, txtMinimumVersion, "minimum version for the JRE/JDK")
                && checkVersionTextField(false, txtMaximumVersion, "maximum version for the JRE/JDK")
                && jreVersionsCompatible();
    }

    private boolean jreVersionsCompatible() {
        if (StringUtil.maxMinVersionsCompatible(txtMinimumVersion.getText(), txtMaximumVersion.getText())) {
            return true;
        }
        // Switches to the 'jre' phase before showing the error, then focuses the minimum field so
        // the user lands on the value to correct.
        skipToPhase("jre");
        Exe4JGUIHelper.showMessage(getParentWindow(), "The minimum version must be lower than the maximum version.",
                JOptionPane.ERROR_MESSAGE);
        txtMinimumVersion.requestFocus();
        return false;
    }

    protected void setupControls() {
        super.setupControls();

        txtMaximumVersion = new NumericTextField(10);
        txtMaximumVersion.setDotAllowed(true);
        txtMaximumVersion.setUnderscoreAllowed(true);
        txtMinimumVersion = new NumericTextField(10);
        txtMinimumVersion.setDotAllowed(true);
        txtMinimumVersion.setUnderscoreAllowed(true);
        chkAllowBeta = new JCheckBox("allow JREs with a beta version number");
        chkJdkOnly = new JCheckBox("only allow JDKs and no JREs");
    }

    protected void addScreenContent(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        addDisplayTextArea(JRE_TEXT, constraints);

        add(createVersionPanel(), constraints);
        constraints.gridy++;

        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        add(createAdvancedButton("jre"), constraints);
        constraints.gridy++;
    }


    /**
     * When the field is required, checkTextField handles the empty case first. An optional empty
     * field yields no tokens and passes. Every token between '.' and '_' must parse as an int:
     * '1.4.2_05' gives 1, 4, 2 and 05 and passes, while '1.4b' fails on '4b'. Separators are not
     * returned as tokens, so '1..4' also passes. A token too large for an int, such as
     * '99999999999', fails.
     */
    private boolean checkVersionTextField(boolean required, JTextField field, String name) {
        if (required && !checkTextField("jre", field, name)) {
            return false;
        }
        StringTokenizer tokenizer = new StringTokenizer(field.getText().trim(), "._");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            try {
                Integer.parseInt(token);
            } catch (NumberFormatException e) {
                Exe4JGUIHelper.showMessage(getParentWindow(),
                        "Invalid version number for " + name + ".", JOptionPane.ERROR_MESSAGE);
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Labels go in column 0 and fields in column 1. The two checkboxes span both columns in rows 2
     * and 3. Example hints sit in column 3 with weightx 1, so they absorb any extra width. Upper
     * rows get only top insets and lower rows only bottom insets, so each pair of rows sits tight
     * together.
     */
    private JPanel createVersionPanel() {
        JPanel panel = createBorderPanel("Java version", new GridBagLayout());
        Insets borderPanelInsets = getBorderPanelInsets();
        Insets upperTextInsets = new Insets(borderPanelInsets.top, borderPanelInsets.left, 0, borderPanelInsets.right);
        Insets lowerTextInsets = new Insets(0, borderPanelInsets.left, borderPanelInsets.bottom, borderPanelInsets.right);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = upperTextInsets;
        constraints.gridy = 0;
        panel.add(new JLabel("Minimum version:"), constraints);
        constraints.insets = lowerTextInsets;
        constraints.gridy = 1;
        panel.add(new JLabel("Maximum version:"), constraints);
        constraints.gridx = 1;
        constraints.insets = upperTextInsets;
        constraints.insets = upperTextInsets;
        constraints.gridy = 0;
        panel.add(txtMinimumVersion, constraints);
        constraints.insets = lowerTextInsets;
        constraints.gridy = 1;
        panel.add(txtMaximumVersion, constraints);

        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.gridy = 2;
        constraints.insets = upperTextInsets;
        panel.add(chkAllowBeta, constraints);

        constraints.gridy = 3;
        constraints.insets = lowerTextInsets;
        panel.add(chkJdkOnly, constraints);

        constraints.gridx = 3;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = upperTextInsets;
        constraints.gridy = 0;
        panel.add(new JLabel("(e.g. 1.3)"), constraints);
        constraints.insets = lowerTextInsets;
        constraints.gridy = 1;
        panel.add(new JLabel("(e.g. 1.4 or empty)"), constraints);
        return panel;
    }
}
