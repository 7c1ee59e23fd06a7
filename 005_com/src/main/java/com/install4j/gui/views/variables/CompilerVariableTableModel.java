/*
 * Table panel that edits the project's compiler variables as rows. loadVariables wraps each
 * variable from the project's list in a row, and saveVariables writes the rows' variables back
 * into that list in row order. Between the two calls, cell edits change the Variable objects
 * directly. dataChanged forwards to the Refreshable view given at construction, which the dialog
 * uses to record that something changed.
 */
package com.install4j.gui.views.variables;

import com.commons.framework.gui.table.ColumnDescriptor;
import com.commons.framework.gui.table.TablePanel;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.Refreshable;
import com.install4j.project.variable.Variable;
import com.install4j.project.variable.VariableList;

import java.util.ArrayList;
import java.util.List;

public class CompilerVariableTableModel extends TablePanel<CompilerVariableRow> {
    private MainWindow frame;
    private Refreshable view;

    public CompilerVariableTableModel(MainWindow frame, Refreshable view) {
        super(null);
        this.frame = frame;
        this.view = view;
        initialize();
    }

    public void loadVariables() {
        List<Variable> variables = getVariableStore().getVariables();
        List<CompilerVariableRow> entries = new ArrayList<CompilerVariableRow>();
        for (Variable variable : variables) {
            entries.add(new CompilerVariableRow(variable, this));
        }
        setRows(entries);
    }

    public void saveVariables() {
        // Commits any cell that is still being edited, so its value is included.
        stopEditing();

        List<CompilerVariableRow> entries = getRows();
        List<Variable> variables = getVariableStore().getVariables();
        // The list is rebuilt from the rows, so removed rows drop out and added rows are included.
        variables.clear();
        for (CompilerVariableRow row : entries) {
            variables.add(row.getVariableConfig());
        }
    }

    private VariableList getVariableStore() {
        return frame.getProject().getApplicationInfo().getVariableList();
    }

    @Override
    public ColumnDescriptor[] getColumns() {
        return CompilerVariableColumn.values();
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "compiler variables" : "compiler variable";
    }

    @Override
    protected boolean isReorderable() {
        return false;
    }

    @Override
    public void dataChanged() {
        view.refresh();
    }

    @Override
    protected void addNewRow() {
        Variable variable = new Variable(frame.getProject());
        makeUniqueName(variable);
        CompilerVariableRow row = new CompilerVariableRow(variable, this);
        addRow(row);
        // Starts editing the name cell of the new row so the user can rename it right away.
        getTable().editCellAt(getTable().getRowIndex(row), 0);
        dataChanged();
    }

    @Override
    protected void removeSelectedRows() {
        super.removeSelectedRows();
        // Deletions are written back to the project's list at once instead of waiting for
        // saveVariables at OK.
        saveVariables();
    }

    private void makeUniqueName(Variable variable) {
        int uniqueIndex = 0;
        String name = variable.getName();
        String newName;
        do {
            // The first pass uses the plain name. Because uniqueIndex is incremented before its
            // value is used, later passes append 2, 3 and so on. If "var" is taken the result is
            // "var2"; if "var2" is also taken, "var3".
            newName = name + (uniqueIndex++ > 0 ? String.valueOf(uniqueIndex) : "");
        } while (isNameTaken(newName));
        variable.setName(newName);
    }

    /**
     * Exact, case-sensitive comparison against the current name of every row, including the row
     * being edited.
     */
    public boolean isNameTaken(String name) {
        List<CompilerVariableRow> rows = getRows();
        for (CompilerVariableRow row : rows) {
            if (row.getVariableConfig().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
