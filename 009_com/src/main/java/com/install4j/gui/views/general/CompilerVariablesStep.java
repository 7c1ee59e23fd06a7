/*
 * Hosts a variable list panel for user-defined compiler variables, with a hint text placed under
 * it. The step registers itself as the panel's change listener, so every change the panel reports
 * marks the project as modified. Loading, saving and resetting are each passed on to the panel as
 * reset, commitEdit and clearAll.
 */
package com.install4j.gui.views.general;

import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.StepContext;
import com.install4j.gui.views.variables.VariableListPanel;
import com.ui.widgets.swing.HintTextArea;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class CompilerVariablesStep extends AbstractStep implements VariableListPanel.VariableChangeListener {
    private static final String variablesStepKey = "install4j.steps.general.variables";

    private VariableListPanel variablesPanel;
    private HintTextArea variablesHint;

    public CompilerVariablesStep(StepContext context) {
        super(context);
    }

    @Override
    public void onChanged() {
        // Called by the variable list panel, which received this step as its listener in
        // createComponents.
        getContext().setProjectModified(true);
    }

    @Override
    public String getTitle() {
        return "Compiler Variables";
    }

    @Override
    public String getDescription() {
        return "install4j provides a number of predefined compiler variables. In this step, you can define your own compiler variables. Compiler variables can be used in many places in the install4j GUI to customize your build process.";
    }

    @Override
    public void loadValues(boolean fromDisk) {
        // The fromDisk flag is not used; the panel's reset alone reloads its content.
        variablesPanel.reset();
    }

    @Override
    public void saveValues() {
        super.saveValues();
        // Commits any edit still open in the panel, after the superclass save has run.
        variablesPanel.commitEdit();
    }

    @Override
    protected String getStepKey() {
        return variablesStepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        variablesHint = new HintTextArea();
        variablesHint.setText("Compiler variables can be used in all text fields in install4j by surrounding the variable name with ${compiler:...}, like ${compiler:myVariable}. You can override variable values for each media set." +
            " \n\nNote that you can also specify variable values from the install4j ant task.");
        variablesPanel = new VariableListPanel(getContext(), this);
        variablesPanel.setBorder(null);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 3, 3, 3);
        // The variable list takes all spare width and height. The hint row below sets weighty to 0
        // and fills only horizontally, so it keeps its natural height.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(variablesPanel, constraints);
        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(variablesHint, constraints);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    public void reset() {
        super.reset();
        // clearAll runs after the superclass reset so the panel's variables are emptied as well.
        variablesPanel.clearAll();
    }
}
