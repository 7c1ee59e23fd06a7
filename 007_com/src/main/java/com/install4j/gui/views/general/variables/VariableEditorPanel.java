/*
 * A table editor over the project's compiler variables, with one VariableTableModel row wrapping
 * each VariableConfig. reload builds the rows from the config's variable list. saveRows makes that
 * list match the table's rows and order. refresh also calls saveRows, so table operations keep the
 * config in step. Changes are passed to the host EditorHost through markModified, and name
 * uniqueness for validation is checked against the current rows.
 */
package com.install4j.gui.views.general.variables;

import com.install4j.config.compiler.CompilerConfig;
import com.install4j.config.compiler.VariableConfig;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.general.EditorHost;
import com.shared.gui.swing.table.ColumnDescriptor;
import com.shared.gui.swing.table.TableEditorPanel;

import java.util.ArrayList;
import java.util.List;

public class VariableEditorPanel extends TableEditorPanel<VariableTableModel> {
    private ProjectContext project;
    private EditorHost editor;

    public VariableEditorPanel(ProjectContext project, EditorHost editor) {
        super(null);
        this.project = project;
        this.editor = editor;
        initPanel();
    }

    public void reload() {
        List<VariableConfig> list = getCompilerConfig().getVariables();
        List<VariableTableModel> refs = new ArrayList<>();
        for (VariableConfig vc : list) {
            refs.add(new VariableTableModel(vc, this));
        }
        setRows(refs);
    }

    public void saveRows() {
        // Commits any open cell edit into its row before the rows are copied, so a value still
        // being typed is not lost.
        stopEditing();
        List<VariableTableModel> rows = getRows();
        List<VariableConfig> list = getCompilerConfig().getVariables();
        // The list is cleared and refilled from the rows, so rows removed in the table disappear
        // from it and row order carries over.
        list.clear();
        for (VariableTableModel model : rows) {
            list.add(model.getVariableConfig());
        }
    }

    private CompilerConfig getCompilerConfig() {
        return project.getProject().getConfig().getCompilerConfig();
    }

    @Override
    public ColumnDescriptor[] getColumns() {
        return VariableColumn.values();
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
    public void markModified() {
        editor.modified();
    }

    @Override
    protected void addNewVariable() {
        VariableConfig vc = new VariableConfig(project.getProject());
        // The name is made unique before the row is added, so nameExists does not match the new
        // variable against itself.
        assignUniqueName(vc);
        VariableTableModel ref = new VariableTableModel(vc, this);
        addRow(ref);
        selectRow(ref, 0, false, true);
        markModified();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Writes the rows back after every refresh, so the config list follows added or removed
        // rows at once.
        saveRows();
    }

    // Appends an increasing number to the base name until no other row uses it.
    private void assignUniqueName(VariableConfig vc) {
        String baseName = vc.getName();
        int tryCount = 0;
        while (true) {
            // The post-increment skips the suffix 1. With base "var", the first pass tries "var"
            // (tryCount becomes 1). The next pass sees 1 > 0, tryCount becomes 2 and it tries
            // "var2", then "var3", and so on.
            String name = baseName + (tryCount++ > 0 ? String.valueOf(tryCount) : "");
            if (!nameExists(name)) {
                vc.setName(name);
                break;
            }
        }
    }

    /**
     * An exact, case-sensitive match over all rows, including the row being edited; validate skips
     * this check when the name is unchanged.
     */
    public boolean nameExists(String name) {
        for (VariableTableModel model : getRows()) {
            if (model.getVariableConfig().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
