/*
 * Table panel for overriding project variables per media file, backed by a VariableTableModel that
 * reads from the wizard.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.Install4jGui;
import com.install4j.gui.views.media.MediaFileWizard;
import com.toolkit.base.ui.table.OverridePanel;

import javax.swing.JOptionPane;

public class OverriddenVariablesPanel extends OverridePanel<VariableTableModel> {

    private MediaFileWizard parentView;

    public OverriddenVariablesPanel(MediaFileWizard parentView) {
        this.parentView = parentView;
        setupPanel();
    }

    @Override
    protected boolean confirmReset() {
        // Returns true only when the dialog reports index 0, the Yes button; any other result
        // refuses the reset.
        return Install4jGui.showOptionDialog(parentView, "Really reset all overridden variables to their default values?",
                new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    @Override
    protected VariableTableModel createModel() {
        return new VariableTableModel(parentView);
    }

    public void refresh() {
        getTableModel().refresh();
    }
}
