/*
 * A table row wrapping one VariableConfig, with a name column and a value column. Reads and writes
 * go straight to the wrapped config, so edits change it immediately; the edit dialog's cancel
 * restores a snapshot. A write calls owner.markModified only when the value really differs. Names
 * are trimmed before they are compared and stored. validate supplies the error messages for bad
 * names, checking for forbidden characters, empty text, reserved compiler and launcher names, and
 * duplicates among the owner's rows.
 */
package com.install4j.gui.views.general.variables;

import com.install4j.config.ReservedNames;
import com.install4j.config.compiler.VariableConfig;
import com.jidesoft.validation.ValidationResult;
import com.shared.gui.swing.table.TableEditorPanel;
import com.shared.gui.swing.table.TableRow;

public class VariableTableModel extends TableRow<VariableColumn> {
    private VariableConfig variable;
    private VariableEditorPanel owner;

    public VariableTableModel(VariableConfig variable, VariableEditorPanel owner) {
        this.variable = variable;
        this.owner = owner;
    }

    public VariableConfig getVariableConfig() {
        return variable;
    }

    @Override
    protected Object getValueAt(VariableColumn column) {
        switch (column) {
            case VARIABLE_NAME:
                return variable.getName();
            case VARIABLE_VALUE:
                return variable.getValue();
            default:
                // Any other column is unexpected and fails loudly.
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setValueAt(Object aValue, VariableColumn column) {
        switch (column) {
            case VARIABLE_NAME:
                // The comparison uses the trimmed text. Entering " foo " for a variable already
                // named "foo" changes nothing and does not mark the table modified.
                if (!variable.getName().equals(((String) aValue).trim())) {
                    String newValue = ((String) aValue).trim();
                    variable.setName(newValue);
                    owner.markModified();
                }
                break;
            case VARIABLE_VALUE:
                // Values are compared and stored exactly as typed, without trimming.
                if (!variable.getValue().equals(aValue)) {
                    String newValue = (String) aValue;
                    variable.setValue(newValue);
                    owner.markModified();
                }
                break;
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object aValue, VariableColumn column, TableEditorPanel table) {
        switch (column) {
            case VARIABLE_NAME:
                String newName = (String) aValue;
                String trimmed = newName.trim();
                // Checks run on the trimmed text, and setValueAt stores the trimmed value.
                if (trimmed.indexOf('$') > -1 || trimmed.indexOf('{') > -1 || trimmed.indexOf('}') > -1) {
                    return new ValidationResult(0, false, 1, "The variable name must not contain the following characters: $ { }");
                }
                if (trimmed.length() == 0) {
                    return new ValidationResult(0, false, 1, "The variable name must not be empty.");
                }

                if (ReservedNames.COMPILER_NAMES.contains(trimmed) || ReservedNames.LAUNCHER_NAMES.contains(trimmed)) {
                    return new ValidationResult(0, false, 1, "This name is in conflict with a system variable.");
                }
                // An unchanged name skips the duplicate check, because nameExists would otherwise
                // find this row itself. Re-entering " foo " for "foo" trims to the old value and
                // is accepted.
                if (!trimmed.equals(oldValue)) {
                    if (owner.nameExists(trimmed)) {
                        return new ValidationResult(0, false, 1, "This variable name already exists.");
                    }
                }
                break;
        }
        // Any text passes for the value column; only names are checked.
        return ValidationResult.OK;
    }

    @Override
    protected Class<VariableColumn> getColumnClass() {
        return VariableColumn.class;
    }
}
