package com.install4j.gui.views;

import com.install4j.gui.views.installer.actions.ActionsStep;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.installer.screens.ScreensStep;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The "Installer" section: the screens of the installer and uninstaller with their actions and
 * properties.
 */
public class InstallerStepView extends DefinitionEditorHost {
    private static final String STEP_KEY = "install4j.steps.installer";

    private ScreensStep screensStep;
    private ActionsStep actionsStep;

    public InstallerStepView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        screensStep = new ScreensStep(this);
        actionsStep = new ActionsStep(this);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(screensStep, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void activate() {
        super.activate();
        screensStep.onDisplay();
    }

    /**
     * The screens of both sequences must be valid before a build.
     */
    public boolean isInputValid() {
        screensStep.onLoad();
        return screensStep.isComplete();
    }

    /**
     * Custom screens and actions are loaded from the custom code of the project, so there must be
     * some.
     */
    public boolean isCustomCodeSupported() {
        if (getMainFrame().getProject().getExtraFiles().getCustomCode().getEntries().isEmpty()) {
            Dialogs.showMessage(this, "Please configure the custom code of the project first.", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    public ScreensStep getScreensStep() {
        return screensStep;
    }

    public ActionsStep getActionsStep() {
        return actionsStep;
    }

    @Override
    public String getHelpContext() {
        return STEP_KEY;
    }
}
