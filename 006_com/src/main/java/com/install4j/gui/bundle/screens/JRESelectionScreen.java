/*
 * Collects the Java home directory, the version and the custom id of the JRE to bundle, and checks
 * them before the wizard may move on. actionPerformed sends the chooser button to doChooseJavaHome
 * and runs checkEntries before it passes a Forward click to the base class, so invalid input keeps
 * the user on this screen. At the first failing check a message is shown and focus moves to the
 * field at fault. The trimmed getters give the entries to the rest of the wizard, and clear
 * empties all three fields.
 */
package com.install4j.gui.bundle.screens;

import com.welneria.framework.gui.NumericTextField;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.bundle.BundleScreen;
import com.install4j.gui.bundle.BundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class JRESelectionScreen extends BundleScreen {
    private static final String NAME = JRESelectionScreen.class.getName();
    private static final String HELP_ID = "install4j.bundle.selectJre";

    private JTextField txtJavaHome;
    private NumericTextField txtVersion;
    private JTextField txtCustomId;
    private JButton btnChooseJavaHome;

    public JRESelectionScreen(BundleWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Select the JRE";
    }

    public String getJavaHome() {
        return txtJavaHome.getText().trim();
    }

    public String getVersion() {
        return txtVersion.getText().trim();
    }

    public String getCustomCode() {
        return txtCustomId.getText().trim();
    }

    public void clear() {
        txtJavaHome.setText("");
        txtVersion.setText("");
        txtCustomId.setText("");
    }

    public void focusCustomId() {
        txtCustomId.requestFocus();
    }

    /**
     * A Forward click reaches super.actionPerformed only when checkEntries returns true, while
     * events from any other source go to the base class without checks.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src==btnChooseJavaHome) {
            doChooseJavaHome();
        } else if (src==btnForward) {
            if (!checkEntries())
                return;
            super.actionPerformed(e);
        } else {
            super.actionPerformed(e);
        }
    }

    protected void setupControls() {
        super.setupControls();
        txtJavaHome = new JTextField("");
        txtVersion = new NumericTextField(10);
        // Dots and underscores are accepted so that entries like "1.4.2_05" can be typed, and
        // checkVersionTextField splits on exactly these two characters.
        txtVersion.setDotAllowed(true);
        txtVersion.setUnderscoreAllowed(true);
        btnChooseJavaHome = WizardUtil.createChooserButton();
        txtCustomId = new JTextField("", 15);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnChooseJavaHome.addActionListener(this);
    }

    /**
     * Every label and field gets its own row and is anchored WEST. Only the chooser box stretches,
     * with HORIZONTAL fill and weightx 1.0, and these are reset to NONE and 0.0 afterwards so
     * later fields keep their preferred width.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(new JLabel("Java home directory of the JRE that is to be bundled:"), gridBagConstraints);

        gridBagConstraints.insets.top = 10;
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets.top = 0;
        add(WizardUtil.createChooserBox(txtJavaHome, btnChooseJavaHome), gridBagConstraints);

        gridBagConstraints.insets.top = 10;
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.insets.top = 10;
        add(new JLabel("Java version of the selected JRE [e.g \"1.4.2\"]:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        add(txtVersion, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 10;
        add(new JLabel("Custom id for identification of the JRE in the media file wizard [e.g. \"custom\"]:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 0;
        add(txtCustomId, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    /**
     * The && chain stops at the first failure, so only one message is shown. The file system check
     * runs last, after all three fields have passed.
     */
    private boolean checkEntries() {
        return checkTextField(NAME, txtJavaHome, "java home directory") &&
                checkVersionTextField() &&
                checkTextField(NAME, txtCustomId, "custom id") &&
                checkValidJavaHome();
    }

    /**
     * Runs three stages in turn: the path must be an existing directory, it must hold bin and lib
     * directories, and it is then checked for a JDK. If a "jre" subdirectory also passes
     * isJavaDirectory, the user is asked whether to use it. Answer index 0 ("Yes") rewrites the
     * field to that path, so "/opt/jdk" becomes "/opt/jdk/jre" and the method returns true. Any
     * other dialog result returns false with focus on the field.
     */
    private boolean checkValidJavaHome() {
        File javaHome = new File(txtJavaHome.getText());
        if (!javaHome.exists() || !javaHome.isDirectory()) {
            Install4JGUIHelper.showMessage(getParentWindow(), "The selected Java home directory does not exist.", JOptionPane.WARNING_MESSAGE);
            txtJavaHome.requestFocus();
            return false;
        }
        if (!isJavaDirectory(javaHome)) {
            Install4JGUIHelper.showMessage(getParentWindow(), "The selected Java home directory does not seem to contain a valid JRE.\n" +
                    "A valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories.", JOptionPane.WARNING_MESSAGE);
            txtJavaHome.requestFocus();
            return false;
        }
        // a JDK carries its JRE in a "jre" subdirectory
        File checkJreDirectory = new File(javaHome, "jre");
        if (checkJreDirectory.exists() && checkJreDirectory.isDirectory() && isJavaDirectory(checkJreDirectory)) {
            if (Install4JGUIHelper.showOptionDialog(getParentWindow(), "The selected Java home directory seems to contain a JDK.\nA JDK cannot be bundled. Should the included JRE be used instead?.",
                    new String[]{"Yes", "No"}, 3) != 0) {
                txtJavaHome.requestFocus();
                return false;
            }
            txtJavaHome.setText(checkJreDirectory.getPath());
        }
        return true;
    }

    /**
     * Starts the chooser in the frame's last directory when a frame exists. A null result, meaning
     * nothing was chosen, leaves both the field and the remembered directory unchanged. Otherwise
     * the choice is stored as the last directory and written into the field.
     */
    private void doChooseJavaHome() {
        Install4JFrame frame = getBundleWizard().getFrame();
        // a wizard opened from a 016 project window has no Install4JFrame to remember the directory
        File defDir = frame != null ? frame.getLastDirectory() : null;
        File dir = WizardUtil.chooseDirectory(getParentWindow(), defDir, "Choose Java home directory");
        if (dir != null) {
            if (frame != null) frame.setLastDirectory(dir);
            txtJavaHome.setText(dir.getPath());
        }
    }

    /**
     * Both entries must exist and be directories, so a plain file named "bin" or "lib" makes the
     * check fail.
     */
    private boolean isJavaDirectory(File javaHome) {
        File binDirectory = new File(javaHome, "bin");
        File libDirectory = new File(javaHome, "lib");
        return (binDirectory.exists() && binDirectory.isDirectory() &&
                libDirectory.exists() && libDirectory.isDirectory());
    }

    /**
     * After the non-empty check, the text is split on '.' and '_' and each piece must parse as an
     * int. "1.4.2_05" passes as 1, 4, 2 and 05, but "1.4.2b" fails on "2b". StringTokenizer skips
     * empty pieces, so "1..4" passes as 1 and 4. A piece above Integer.MAX_VALUE also fails,
     * because parseInt throws for it.
     */
    private boolean checkVersionTextField() {
        if (!checkTextField(NAME, txtVersion, "Java version"))
            return false;
        StringTokenizer tokenizer = new StringTokenizer(txtVersion.getText().trim(), "._");
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            try {
                Integer.parseInt(next);
            } catch (NumberFormatException e) {
                Install4JGUIHelper.showMessage(getParentWindow(), "Please enter a valid version number.", JOptionPane.ERROR_MESSAGE);
                txtVersion.requestFocus();
                return false;
            }
        }
        return true;
    }
}
