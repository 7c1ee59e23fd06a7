/*
 * Adapts one project Variable to a table row. Cells read and write the variable's name and value,
 * and a new name is checked before it is accepted. Each real change is reported to the owning
 * table model, whose dataChanged tells the edit dialog that something changed. The model is also
 * asked whether another row already uses a name.
 */
package com.install4j.gui.views.variables;

import com.commons.framework.gui.table.TablePanel;
import com.commons.framework.gui.table.TableRow;
import com.install4j.config.VariableReplacer;
import com.install4j.project.variable.Variable;

import com.jidesoft.validation.ValidationResult;

public class CompilerVariableRow extends TableRow<CompilerVariableColumn> {
    private Variable variableConfig;
    private CompilerVariableTableModel table;

    public CompilerVariableRow(Variable variable, CompilerVariableTableModel table) {
        this.variableConfig = variable;
        this.table = table;
    }

    public Variable getVariableConfig() {
        return variableConfig;
    }

    @Override
    protected Object getValueAt(CompilerVariableColumn column) {
        switch (column) {
            case VARIABLE_NAME:
                return variableConfig.getName();
            case VARIABLE_VALUE:
                return variableConfig.getValue();
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setValueAt(Object newValue, CompilerVariableColumn column) {
        switch (column) {
            case VARIABLE_NAME:
                // Committing an unchanged value does nothing, so opening and closing a cell editor
                // without an edit does not mark the data as changed.
                if (!variableConfig.getName().equals(newValue)) {
                    variableConfig.setName((String)newValue);
                    table.dataChanged();
                }
                break;
            case VARIABLE_VALUE:
                if (!variableConfig.getValue().equals(newValue)) {
                    variableConfig.setValue((String)newValue);
                    table.dataChanged();
                }
                break;
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, CompilerVariableColumn column, TablePanel table) {
        switch (column) {
            case VARIABLE_NAME: {
                String name = (String) newValue;
                // Checks run on the trimmed name in a fixed order: forbidden characters, empty,
                // reserved names, duplicates. The first failure is returned. For example, "  "
                // trims to "" and fails as empty, while "a$b" fails the character check.
                String trimmed = name.trim();
                if (trimmed.indexOf('$') > -1 || trimmed.indexOf('{') > -1 || trimmed.indexOf('}') > -1) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "The variable name must not contain the following characters: $ { }");
                }
                if (trimmed.length() == 0) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "The variable name must not be empty.");
                }
                if (VariableReplacer.BUILTIN_VARIABLES.contains(trimmed) || VariableReplacer.INTERNAL_VARIABLES.contains(trimmed)) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "This name is in conflict with a system variable.");
                }
                // The duplicate check is skipped when the trimmed name equals the trimmed old
                // value, so a row that keeps its own name is not reported as clashing with itself.
                // With a null old value the check always runs.
                if (!trimmed.equals(oldValue == null ? null : ((String) oldValue).trim()) && this.table.isNameTaken(trimmed)) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "This variable name already exists.");
                }
                break;
            }
        }
        // Value cells and names that pass every check are accepted.
        return ValidationResult.OK;
    }

    @Override
    protected Class<CompilerVariableColumn> getColumnClass() {
        return CompilerVariableColumn.class;
    }
}
