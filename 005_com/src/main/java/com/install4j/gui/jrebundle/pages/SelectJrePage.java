/*
 * Input page for the JRE to bundle: its Java home directory, Java version and custom id, which the
 * writer reads trimmed to name and fill the bundle. Pressing Next runs validateInputs first and
 * advances only when every check passes; a failing check shows a message and focuses its field.
 * Validation can also rewrite the Java home to a JDK's embedded jre directory. The browse button
 * picks a directory starting from the main window's project file and stores the choice back there.
 */
package com.install4j.gui.jrebundle.pages;

import com.common.gui.dialogs.UiFactory;
import com.base.common.swing.ColumnTextField;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.jrebundle.AbstractJreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SelectJrePage extends AbstractJreBundlePage {
    private static final String PAGE_ID = SelectJrePage.class.getName();

    private JTextField javaHomeField;
    private ColumnTextField javaVersionField;
    private JTextField customIdField;
    private JButton browseButton;

    public SelectJrePage(JreBundleWizard wizard) {
        super(wizard, PAGE_ID);
        init();
    }

    @Override
    protected String getTitle() {
        return "Select the JRE";
    }

    /**
     * Trimmed here, because the writer builds paths and the bundle file name from these values.
     */
    public String getJavaHome() {
        return javaHomeField.getText().trim();
    }

    public String getJavaVersion() {
        return javaVersionField.getText().trim();
    }

    public String getCustomId() {
        return customIdField.getText().trim();
    }

    /**
     * Called by the wizard each time it becomes visible.
     */
    public void clearFields() {
        javaHomeField.setText("");
        javaVersionField.setText("");
        customIdField.setText("");
    }

    public void focusCustomId() {
        customIdField.requestFocus();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            browseJavaHome();
        } else if (source == nextButton) {
            if (!validateInputs()) {
                return;
            }
            super.actionPerformed(e);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        javaHomeField = new DefaultTextField("");
        javaVersionField = new ColumnTextField(10);
        javaVersionField.setSelectOnFocus(true);
        javaVersionField.setCommitOnFocusLost(true);
        browseButton = UiFactory.createButton();
        customIdField = new DefaultTextField("", 15);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        // Each label gets 10 px above it and its field 0, so fields sit under their labels. Only
        // the Java home row stretches horizontally, and fill and weight are reset before the next
        // row.
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel("Java home directory of the JRE that is to be bundled:"), constraints);
        constraints.insets.top = 10;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        add(UiFactory.createFieldWithButton(javaHomeField, browseButton), constraints);
        constraints.insets.top = 10;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets.top = 10;
        add(new JLabel("Java version of the selected JRE [e.g \"1.4.2\"]:"), constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        add(javaVersionField, constraints);
        constraints.gridy++;
        constraints.insets.top = 10;
        add(new JLabel("Custom id for identification of the JRE in the media file wizard [e.g. \"custom\"]:"), constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        add(customIdField, constraints);

        constraints.gridy = constraints.gridy + 1;
    }

    private boolean validateInputs() {
        // Order matters: the checks stop at the first failure, and the Java home is checked last.
        // So the JDK question, and any rewrite of the path, happens only once the other fields are
        // valid.
        return
                validateRequired(PAGE_ID, javaHomeField, "java home directory") &&
                validateJavaVersion() &&
                validateRequired(PAGE_ID, customIdField, "custom id") &&
                validateJavaHome();
    }

    private boolean validateJavaHome() {
        File javaHomeDir = new File(javaHomeField.getText());
        // Two cases are rejected in turn: a path that is missing or not a directory, then a
        // directory without bin and lib.
        if (!javaHomeDir.exists() || !javaHomeDir.isDirectory()) {
            Install4jGui.showMessage(getParentWindow(), "The selected Java home directory does not exist.", JOptionPane.WARNING_MESSAGE);
            javaHomeField.requestFocus();
            return false;
        } else if (!isJavaHomeDirectory(javaHomeDir)) {
            Install4jGui.showMessage(getParentWindow(), "The selected Java home directory does not seem to contain a valid JRE.\n" +
                    "A valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories.", JOptionPane.WARNING_MESSAGE);
            javaHomeField.requestFocus();
            return false;
        }
        // A JDK is recognised by a jre subdirectory that itself has bin and lib, e.g.
        // /opt/jdk/jre.
        File jreHome = new File(javaHomeDir, "jre");
        if (jreHome.exists() && jreHome.isDirectory() && isJavaHomeDirectory(jreHome)) {
            // Index 0 is Yes. No or closing the dialog returns another value and keeps the page.
            // Yes replaces the field with the jre path, so /opt/jdk becomes /opt/jdk/jre, and
            // validation passes.
            if (Install4jGui.showOptionDialog(getParentWindow(), "The selected Java home directory seems to contain a JDK.\nA JDK cannot be bundled. Should the included JRE be used instead?.", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) != 0) {
                javaHomeField.requestFocus();
                return false;
            } else {
                javaHomeField.setText(jreHome.getPath());
            }

        }
        return true;
    }

    private void browseJavaHome() {
        MainWindow owner = getWizard().getMainWindow();
        // The chooser opens at the main window's project file, and a chosen directory is written
        // back there, so the next browse starts from it. Cancelling the chooser changes nothing.
        File directory = owner.getProjectFile();
        File selectedDir = UiFactory.showDirectoryChooser(getParentWindow(), directory, "Choose Java home directory");
        if (selectedDir != null) {
            owner.setProjectFile(selectedDir);
            javaHomeField.setText(selectedDir.getPath());
        }
    }


    /**
     * Only checks that bin and lib exist as directories; their contents are not examined.
     */
    private boolean isJavaHomeDirectory(File javaHomeDir) {
        File binDir = new File(javaHomeDir, "bin");
        File libDir = new File(javaHomeDir, "lib");
        return binDir.exists() && binDir.isDirectory() && libDir.exists() && libDir.isDirectory();
    }

    private boolean validateJavaVersion() {
        if (!validateRequired(PAGE_ID, javaVersionField, "Java version")) {
            return false;
        }
        // Splits on '.' and '_' and requires every part to parse as an integer: 1.6.0_10 passes,
        // while 1.6.0-b05 fails on 0-b05.
        StringTokenizer tok = new StringTokenizer(javaVersionField.getText().trim(), "._");
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            try {
                Integer.parseInt(token);
            } catch (NumberFormatException e) {
                Install4jGui.showMessage(getParentWindow(), "Please enter a valid version number.", JOptionPane.ERROR_MESSAGE);
                javaVersionField.requestFocus();
                return false;
            }

        }
        return true;
    }


}
