/*
 * Table panel listing the project's variables, where each add, remove and move is first done by
 * the base panel and then reported to the change listener. Deletion asks for confirmation, and the
 * table model created here gets the same listener, so cell edits are reported too.
 */
package com.install4j.gui.views.variables;

import com.install4j.Dialogs;
import com.install4j.beans.VariableItem;
import com.install4j.gui.MainWindow;
import com.ui.widgets.EditableTablePanel;

import javax.swing.JOptionPane;

public class VariableListPanel extends EditableTablePanel<VariableItem> {
    private MainWindow frame;
    private VariableChangeListener changeListener;

    public VariableListPanel(MainWindow frame, VariableChangeListener changeListener) {
        super(null);
        this.frame = frame;
        this.changeListener = changeListener;
        initialize();
    }

    @Override
    public void reset() {
        // Reset rebuilds the model through setupModel.
        setupModel();
    }

    public void clearAll() {
        getModel().clear();
    }

    @Override
    protected String getEntryName() {
        return "variable";
    }

    @Override
    protected void removeEntry() {
        // Focus is captured before the dialog takes it and given back to the table afterwards,
        // whether or not the user confirmed.
        boolean restoreFocus = getTable().hasFocus();
        // Result 0 is the yes option; any other result keeps the entry and skips the change
        // notice.
        if (Dialogs.showOptionDialog(getWindow(), "Really delete variable?", new String[]{"yes", "no"}, JOptionPane.QUESTION_MESSAGE) == 0) {
            super.removeEntry();
            changeListener.onChanged();
        }
        if (restoreFocus) {
            getTable().requestFocus();
        }
    }

    @Override
    protected void addEntry() {
        super.addEntry();
        changeListener.onChanged();
    }

    @Override
    protected void moveUp() {
        super.moveUp();
        changeListener.onChanged();
    }

    @Override
    protected void moveDown() {
        super.moveDown();
        changeListener.onChanged();
    }

    @Override
    protected VariableTableModel createModel() {
        return new VariableTableModel(frame, changeListener);
    }

    public interface VariableChangeListener {
        void onChanged();
    }
}
