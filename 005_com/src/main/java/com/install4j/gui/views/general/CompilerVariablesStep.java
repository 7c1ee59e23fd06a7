/*
 * Form step that shows a CompilerVariableTableModel component for user-defined compiler variables,
 * with an explanatory note below it. onActivated makes the editor load the variables and onShow
 * makes it save them. The step hands itself to the editor as its Refreshable, and refresh marks
 * the project as modified.
 */
package com.install4j.gui.views.general;

import com.framework.core.swing.MessageArea;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.common.Refreshable;
import com.install4j.gui.views.variables.CompilerVariableTableModel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class CompilerVariablesStep extends BaseFormPanel implements Refreshable {
    private static final String VARIABLES_KEY = "install4j.steps.general.variables";

    /**
     * Created in preInit and added straight into the layout, so it acts both as the variable store
     * and as the visible table component.
     */
    private CompilerVariableTableModel variablesEditor;

    private MessageArea variablesNote;


    public CompilerVariablesStep(GeneralStepPanel step) {
        super(step);
    }

    /**
     * Every call marks the project as modified, without checking what changed.
     */
    @Override
    public void refresh() {
        getMainWindow().setProjectModified(true);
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
    public void onActivated(boolean ignoreSilentMode) {
        variablesEditor.loadVariables();
    }

    @Override
    public void onShow() {
        super.onShow();

        // The save runs after the base class's onShow.
        variablesEditor.saveVariables();
    }

    @Override
    protected String getHeader() {
        return VARIABLES_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();

        variablesNote = new MessageArea();
        variablesNote.setText("Compiler variables can be used in all text fields in install4j by surrounding the variable name with ${compiler:...}, like ${compiler:myVariable}. You can override variable values for each media set. \n\nNote that you can also specify variable values from the install4j ant task.");

        // Passing this gives the editor its Refreshable callback, which is the refresh method
        // above.
        variablesEditor = new CompilerVariableTableModel(getMainWindow(), this);
        variablesEditor.setBorder(null);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        // The editor takes all extra space in both directions; the note below gets weighty 0, so
        // it only takes its preferred height.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(variablesEditor, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(variablesNote, gridBagConstraints);
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }
}
