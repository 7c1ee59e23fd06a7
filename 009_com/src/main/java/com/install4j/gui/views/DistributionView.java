package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.files.ComponentsStep;
import com.install4j.gui.views.files.DefinitionStep;
import com.install4j.gui.views.files.ResultsStep;
import com.install4j.gui.views.files2.FilesStep;
import com.install4j.gui.views.tree.DefinitionTreePanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The "Files" section: the distribution tree, the installer components and the resulting files,
 * one tab each. Moving to a later tab enters that step forward, moving back enters it backward.
 */
public class DistributionView extends DefinitionEditorHost implements ChangeListener {
    private static final String STEP_KEY = "install4j.steps.files";

    private DefinitionStep definitionStep;
    private ComponentsStep componentsStep;
    private ResultsStep resultsStep;
    private AbstractStep[] steps;
    private JTabbedPane tabbedPane;
    private int currentIndex = -1;

    public DistributionView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        definitionStep = new DefinitionStep(this);
        componentsStep = new ComponentsStep(this);
        resultsStep = new ResultsStep(this);
        steps = new AbstractStep[] {definitionStep, componentsStep, resultsStep};
        tabbedPane = new JTabbedPane();
        for (int i = 0; i < steps.length; i++) {
            steps[i].initialize();
            tabbedPane.addTab(steps[i].getTitle(), steps[i].getPanel());
            tabbedPane.setToolTipTextAt(i, steps[i].getDescription());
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

    public void stateChanged(ChangeEvent e) {
        int index = tabbedPane.getSelectedIndex();
        if (index == currentIndex) {
            return;
        }
        if (currentIndex >= 0 && !steps[currentIndex].validate()) {
            tabbedPane.setSelectedIndex(currentIndex);
            return;
        }
        boolean forward = index > currentIndex;
        currentIndex = index;
        steps[index].enterStep(forward);
        steps[index].onShow();
    }

    @Override
    public void activate() {
        super.activate();
        if (currentIndex < 0) {
            stateChanged(null);
        } else {
            steps[currentIndex].onShow();
        }
    }

    @Override
    public void reset() {
        definitionStep.getDefinitionTree().commitEdit();
    }

    public FilesStep getFilesStep() {
        return definitionStep.getDefinitionTree();
    }

    public DefinitionTreePanel getFilesTree() {
        return definitionStep.getDefinitionTree();
    }

    public DefinitionTreePanel getComponentsTree() {
        return componentsStep.getComponentTree();
    }

    @Override
    public String getHelpContext() {
        return currentIndex < 0 ? STEP_KEY : steps[currentIndex].getStepKey();
    }
}
