package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.general.AppInfoStep;
import com.install4j.gui.views.general.CompilerVariablesStep;
import com.install4j.gui.views.general.JavaVersionStep;
import com.install4j.gui.views.general.LanguagesStep;
import com.install4j.gui.views.general.ProjectOptionsStep;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The "General Settings" section: application info, Java version, languages, compiler variables
 * and project options, one tab each. A tab loads the project's values when it is shown and takes
 * its values back when another tab or section is chosen.
 */
public class GeneralView extends DefinitionEditorHost implements ChangeListener {
    private static final String STEP_KEY = "install4j.steps.general";

    private AbstractStep[] steps;
    private JTabbedPane tabbedPane;
    private AbstractStep currentStep;

    public GeneralView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        steps = new AbstractStep[] {
            new AppInfoStep(this),
            new JavaVersionStep(this),
            new LanguagesStep(this),
            new CompilerVariablesStep(this),
            new ProjectOptionsStep(this)
        };
        tabbedPane = new JTabbedPane();
        for (int i = 0; i < steps.length; i++) {
            steps[i].initialize();
            tabbedPane.addTab(steps[i].getTitle(), steps[i].getPanel());
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tabbedPane.addChangeListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Leaving a tab saves it; a tab whose values are not valid keeps the selection.
     */
    public void stateChanged(ChangeEvent e) {
        AbstractStep selectedStep = steps[tabbedPane.getSelectedIndex()];
        if (selectedStep == currentStep) {
            return;
        }
        if (currentStep != null) {
            if (!currentStep.validate()) {
                tabbedPane.setSelectedComponent(currentStep.getPanel());
                return;
            }
            currentStep.saveValues();
        }
        currentStep = selectedStep;
        currentStep.loadValues(false);
    }

    @Override
    public void refresh(boolean internal) {
        currentStep = steps[tabbedPane.getSelectedIndex()];
        currentStep.loadValues(!internal);
    }

    @Override
    public void reset() {
        if (currentStep != null) {
            currentStep.saveValues();
        }
    }

    /**
     * True when every tab is valid; the first tab that is not is selected.
     */
    public boolean isInputValid() {
        for (int i = 0; i < steps.length; i++) {
            if (!steps[i].validate()) {
                tabbedPane.setSelectedIndex(i);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getHelpContext() {
        return currentStep == null ? STEP_KEY : currentStep.getStepKey();
    }
}
