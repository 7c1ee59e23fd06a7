/*
 * Input dialog that asks for one directory to add to the native library path of the launcher being
 * edited. It has a text field, a browse button and a hint line. reset clears the field and returns
 * what the base dialog yields. getValue turns the trimmed text into a File when the required check
 * passes and returns null otherwise. Browsing reads and updates the launcher's base directory.
 */
package com.install4j.gui.views.launcher.wizard;

import com.framework.config.ConfigBase;
import com.common.gui.dialogs.InputDialogBase;
import com.common.gui.dialogs.UiFactory;
import com.common.gui.swing.BaseDialog;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.gui.views.launcher.LauncherEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NativeLibsDialog extends InputDialogBase {
    private final static String nativeLibsKey = "install4j.steps.launcher.wizard.dialogs.nativeLibs";

    /**
     * Preferred dialog size, reported through getPreferredWidth and getPreferredHeight.
     */
    private static final int preferredWidth = 400;
    private static final int preferredHeight = 200;

    private static final String directoryHint = "Add the specified directory to the native library path ";
    private JPanel panel;

    private JTextField directoryField;
    private JButton browseButton;
    private MessageArea directoryLabel;

    /**
     * The launcher being edited, the same object handed to the base dialog; browsing reads its
     * base directory and overwrites it.
     */
    private ConfigBase project;

    public NativeLibsDialog(BaseDialog parentDialog, NativeLibsStep nativeLibsStep) {
        super(parentDialog, ((LauncherEditor) nativeLibsStep.getWizard()).getLauncher());
        project = ((LauncherEditor) nativeLibsStep.getWizard()).getLauncher();
        initialize();
    }

    public String getTitle() {
        return "Enter native library directory";
    }

    public Object reset() {
        // The field is cleared before the base reset, so each use starts with an empty field
        // instead of the previous entry.
        directoryField.setText("");
        return super.reset();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            chooseDirectory(directoryField);
        } else {
            super.actionPerformed(e);
        }
    }

    protected int getPreferredHeight() {
        return preferredHeight;
    }

    protected int getPreferredWidth() {
        return preferredWidth;
    }

    protected String getHelpKey() {
        return nativeLibsKey;
    }

    protected void createComponents() {
        super.createComponents();
        directoryField = new DefaultTextField();
        browseButton = UiFactory.createBrowseButton();
        directoryLabel = new MessageArea();
        directoryLabel.setText(directoryHint);
    }

    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    protected void layoutComponents(JPanel panel, GridBagConstraints gridBagConstraints) {
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        panel.add(createDirectoryPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected Object getValue() {
        // When the required check fails, null is returned; otherwise the surrounding spaces are
        // dropped, so " /opt/lib " becomes the File "/opt/lib".
        if (validateRequired(directoryField, "a directory")) {
            return new File(directoryField.getText().trim());
        } else {
            return null;
        }
    }

    private JPanel createDirectoryPanel() {
        // The panel field is reassigned on each call and holds the most recently built detail
        // panel.
        panel = createTitledPanel("Detail", new BorderLayout());
        JPanel directoryPanel = createLabelledRow("Directory:", directoryLabel, directoryField, browseButton);
        panel.add(directoryPanel, BorderLayout.CENTER);
        return panel;
    }

    private void chooseDirectory(JTextField directoryField) {
        // Browsing starts at the project's base directory.
        File selectedFile = UiFactory.chooseDirectory(this, project.getBaseDirectory(), "Choose directory", null);
        if (selectedFile != null) {
            // the next browse starts from the parent of the chosen directory
            if (selectedFile.getParent() != null) {
                project.setBaseDirectory(selectedFile.getParentFile());
            }
            directoryField.setText(selectedFile.getPath());
        }
    }

}
