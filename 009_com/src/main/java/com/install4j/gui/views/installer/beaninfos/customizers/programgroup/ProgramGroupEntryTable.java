/*
 * Editable table panel for the additional program group entries. It is owned by an
 * AdditionalEntriesPanel, which supplies the entry list and receives change notices. reset builds
 * a new ProgramGroupEntryTableModel over panel.getEntries before running the base reset. Deleting
 * asks for confirmation, and confirmed removals, moves and changed cell values call notifyChanged,
 * which forwards to the panel's fireEntriesChanged. When an editor closes, a selected row left
 * without a name or target is removed without asking.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.programgroup;

import com.common.gui.util.PathEditorFactory;
import com.ui.widgets.EditableTablePanel;
import com.install4j.Dialogs;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.variables.VariableInsertButton;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ProgramGroupEntryTable extends EditableTablePanel<ProgramGroupEntryConfig> implements PathEditorFactory {

    private AdditionalEntriesPanel panel;

    public ProgramGroupEntryTable(AdditionalEntriesPanel panel) {
        super(null);
        this.panel = panel;
        initialize();
    }

    public AdditionalEntriesPanel getPanel() {
        return panel;
    }

    @Override
    public void reset() {
        // The model is replaced first, so the base reset works on the entries of the panel's
        // current action.
        setupModel();
        super.reset();
    }

    public JComponent createPathEditor(JTextField textField) {
        // Path cells get a variable insert button attached to their text field, parented to the
        // panel's main window.
        return VariableInsertButton.attachTo(textField, panel.getParentWindow());
    }

    @Override
    protected void onEditorRemoved() {
        JTable table = getTable();
        if (table.getSelectedRow() < 0)
            return;
        ProgramGroupEntryTableModel model = (ProgramGroupEntryTableModel) getModel();
        ProgramGroupEntryConfig entryConfig = model.getEntry(table.getSelectedRow());
        if (entryConfig != null) {
            // This calls the base removeEntry directly, which skips this class's confirmation
            // dialog and does not call notifyChanged. For example, a row that was just added and
            // left with an empty name disappears silently.
            if (entryConfig.getName().length() == 0 || entryConfig.getTarget() == null) {
                super.removeEntry();
            }
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setBorder(null);
    }

    public void notifyChanged() {
        panel.fireEntriesChanged();
    }

    @Override
    protected boolean isExpansionEnabled() {
        return true;
    }

    @Override
    protected String getEntryName() {
        return "program group entry";
    }

    @Override
    protected void removeEntry() {
        // Focus is recorded before the modal dialog takes it, so it can be handed back to the
        // table afterwards whatever the answer.
        final boolean hadFocus = getTable().hasFocus();
        // Option index 0 is "yes"; any other result leaves the entry in place and sends no notice.
        if (Dialogs.showOptionDialog(getOwnerWindow(), "Really delete program group entry?",
                new String[]{"yes", "no"}, JOptionPane.QUESTION_MESSAGE) == 0) {
            super.removeEntry();
            notifyChanged();
        }
        if (hadFocus)
            getTable().requestFocus();
    }

    @Override
    protected void addEntry() {
        // Unlike removal and moves, adding sends no notice. A change is reported only when
        // setValueAt later stores a differing value.
        super.addEntry();
    }

    @Override
    protected void moveUp() {
        super.moveUp();
        notifyChanged();

    }

    @Override
    protected void moveDown() {
        super.moveDown();
        notifyChanged();
    }

    @Override
    protected ProgramGroupEntryTableModel createModel() {
        // The list comes from the panel's action, or is a new empty list when no action has been
        // set.
        List<ProgramGroupEntryConfig> services = panel.getEntries();
        return new ProgramGroupEntryTableModel(services, this);
    }

    public String getReportText() {
        // The model is written as an HTML table into an in-memory string for the project report.
        StringWriter stringWriter = new StringWriter();
        HtmlReportWriter.writeTable(new PrintWriter(stringWriter), getModel());
        return stringWriter.toString();
    }



}
