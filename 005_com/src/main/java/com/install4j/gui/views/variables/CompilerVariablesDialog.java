/*
 * Dialog for editing compiler variables with OK and Cancel. Each time it is shown, it snapshots
 * the project's variable list to XML, clears the changed flag and reloads the table; the table
 * reports edits through refresh, which sets that flag. OK writes the rows back and, if anything
 * changed, marks the project modified and refreshes the identity panel of the general step view.
 * Cancel reads the snapshot back into the variable list, undoing edits the table has already
 * applied to the variables.
 */
package com.install4j.gui.views.variables;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.common.Refreshable;
import com.install4j.project.variable.VariableList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom.Element;

public class CompilerVariablesDialog extends BaseDialog implements Refreshable {
    /**
     * Identifier returned to the base dialog through getDialogId.
     */
    private static final String DIALOG_ID = "install4j.steps.general.dialogs.variableEdit";

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private MainWindow frame;
    private CompilerVariableTableModel variableTable;
    private Element configElement;
    /**
     * Set by refresh when the table reports an edit, and reset each time the dialog is shown.
     */
    private boolean changed;

    public CompilerVariablesDialog(MainWindow frame, BaseDialog2 parent) {
        super(parent);
        this.frame = frame;
        init();
    }

    public CompilerVariablesDialog(MainWindow frame, BaseFrame parent) {
        super(parent);
        this.frame = frame;
        init();
    }

    public void refresh() {
        changed = true;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // keep a copy of the current variables so that cancel can restore them
            configElement = new Element("dummy");
            changed = false;
            getVariableStore().writeXml(configElement);
            // Loading after the snapshot means the rows start from exactly the state that cancel
            // would restore.
            variableTable.loadVariables();
        }
        super.setVisible(b);
    }

    private VariableList getVariableStore() {
        return frame.getProject().getApplicationInfo().getVariableList();
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Compiler Variables";
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        // The table takes all the space in the dialog and grows with it.
        contentPanel.add(variableTable, gbc);
        gbc.gridy++;

        return contentPanel;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // createContentPanel adds variableTable, so this method must have run before it.
        variableTable = new CompilerVariableTableModel(frame, this);
    }

    @Override
    protected int getDefaultWidth() {
        return WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return HEIGHT;
    }

    @Override
    protected void okPressed() {
        variableTable.saveVariables();
        // Rows are always saved, but the project is flagged as modified only when an edit was
        // reported.
        if (changed) {
            frame.setProjectModified(true);
            frame.getViewContainer().getView(GeneralStepPanel.class).getIdentityPanel().refresh();
        }
        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        VariableList variableStore = getVariableStore();
        // Restores edited names and values, and also rows removed in this session, because a
        // removal writes to the list at once.
        variableStore.readXml(configElement);
        super.cancelPressed();
    }
}
