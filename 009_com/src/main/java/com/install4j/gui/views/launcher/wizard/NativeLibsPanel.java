/*
 * Entry dialog for a single native library directory, used by NativeLibsStep. reset clears the
 * field and returns whatever the superclass reset returns, and the step treats that value as the
 * chosen directory. getResult yields a File built from the trimmed field text once
 * validateNotEmpty passes, and null otherwise. The browse button opens a directory chooser at the
 * wizard context's last directory and records the choice's parent there.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.WizardContext;
import com.core.gui.dialogs.DialogUtil;
import com.core.gui.dialogs.EntryDialog;
import com.install4j.Install4JApplication;
import com.ui.widgets.FrameWindow;
import com.uikit.swing.widgets.MultiLineLabel;
import com.uikit.swing.widgets.text.PathTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NativeLibsPanel extends EntryDialog {
    private static final String stepKey = "install4j.steps.launcher.wizard.dialogs.nativeLibs";
    /**
     * Together with the height below, these are the sizes the preferred-size getters return: 400
     * by 200.
     */
    private static final int preferredWidth = 400;
    private static final int preferredHeight = 200;
    private JTextField directoryField;
    private JButton browseButton;
    private MultiLineLabel descriptionLabel;
    private static final String helpText = "Add the specified directory to the native library path ";
    private JPanel detailPanel;
    /**
     * The same context the owning step returns from getWizardContext, which also holds the
     * chooser's last directory.
     */
    private WizardContext wizardContext;

    public NativeLibsPanel(FrameWindow frameWindow, NativeLibsStep nativeLibsStep) {
        super(frameWindow, nativeLibsStep.getWizardContext());
        this.wizardContext = nativeLibsStep.getWizardContext();
        setupDialog();
    }

    @Override
    protected String getPrompt() {
        return "Enter native library directory";
    }

    @Override
    public Object reset() {
        // The step reuses one dialog instance, so the field is cleared here before each use to
        // drop the previous entry.
        directoryField.setText("");
        return super.reset();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == browseButton) {
            browseDirectory(directoryField);
        } else
            super.actionPerformed(actionEvent);
    }

    @Override
    protected int getPreferredHeight() {
        return preferredHeight;
    }

    @Override
    protected int getPreferredWidth() {
        return preferredWidth;
    }

    @Override
    protected String getHelpKey() {
        return stepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryField = new PathTextField();
        browseButton = DialogUtil.createBrowseButton();
        descriptionLabel = new MultiLineLabel();
        descriptionLabel.setText(helpText);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void addDialogContent(JPanel panel, GridBagConstraints gridBagConstraints) {
        // The detail panel takes all the spare space in both directions.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected Object getResult() {
        // Example: "  /opt/lib " gives File("/opt/lib"), while a blank field fails the check and
        // yields null.
        if (validateNotEmpty(directoryField, "a directory")) {
            return new File(directoryField.getText().trim());
        }
        return null;
    }

    private JPanel createDetailPanel() {
        // Each call builds a new titled panel and overwrites the detailPanel field.
        detailPanel = createTitledPanel("Detail", new BorderLayout());
        detailPanel.add(createFieldRow("Directory:", descriptionLabel, directoryField, browseButton), BorderLayout.CENTER);
        return detailPanel;
    }

    private void browseDirectory(final JTextField field) {
        File f = DialogUtil.chooseDirectory(this, wizardContext.getLastDirectory(), "Choose directory", Install4JApplication.getInstance().createFileChooser(true));
        if (f != null) {
            // Remember the parent so the next chooser opens next to this directory.
            if (f.getParent() != null)
                wizardContext.setLastDirectory(f.getParentFile());
            field.setText(f.getPath());
        }
    }
}
