package com.welrovan.wizard.steps;

import com.common.wizard.util.GuiUtil;
import com.welrovan.wizard.CompileThread;
import com.welrovan.wizard.ConfigWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Compiles the configuration (CompileThread) and shows its progress. When the compilation ends
 * the thread moves the wizard on to the finished step; an error is shown and the wizard stays.
 * Cancel stops a running compilation and goes back.
 */
public class CompileStep extends ConfigStep {
    private JTextArea progressArea;
    private CompileThread compileThread;

    public CompileStep(ConfigWizard wizard) {
        super(wizard, CompileStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.compile";
    }

    protected String getTitle() {
        return "Compiling the executable";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        progressArea = new JTextArea();
        progressArea.setEditable(false);
    }

    protected void layoutContent(GridBagConstraints gc) {
        JScrollPane scrollPane = new JScrollPane(progressArea);
        scrollPane.setPreferredSize(new Dimension(300, 200));
        add(scrollPane, gc);
        gc.gridy++;
    }

    @Override
    protected void afterBuild() {
        super.afterBuild();
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
    }

    /**
     * Starts a new compilation; the output of an earlier one is cleared.
     */
    public void startCompilation() {
        progressArea.setText("");
        compileThread = new CompileThread(this);
        compileThread.start();
    }

    /**
     * A line of progress; may be called from the compiling thread.
     */
    public void showProgress(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressArea.append(message + "\n");
            }
        });
    }

    public void reportError(final String message) {
        showProgress(message);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GuiUtil.showMessage(getDialogParent(), message, JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    protected void onCancel() {
        if (compileThread != null && compileThread.cancel()) {
            showProgress("Compilation cancelled.");
        }
        getWizardFrame().back();
    }

    protected void load() {
    }

    protected void save() {
    }
}
