/*
 * Table panel for a media's overridden variables, backed by a VariablesTableModel built from the
 * same MediaContext. confirmReset returns true only when option index 0, "Yes", is chosen, and
 * refresh asks the model to redraw.
 */
package com.install4j.gui.views.media.customize;

import com.base.common.swing.table.TablePanelBase;
import com.install4j.Dialogs;
import com.install4j.gui.views.media.MediaContext;

import javax.swing.JOptionPane;

public class VariablesPanel extends TablePanelBase<VariablesTableModel> {
    private MediaContext context;

    public VariablesPanel(MediaContext context) {
        this.context = context;
        buildUi();
    }

    @Override
    protected boolean confirmReset() {
        return Dialogs.showOptionDialog(context, "Really reset all overridden variables to their default values?", new String[]{"Yes","No"}, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    @Override
    protected VariablesTableModel createModel() {
        return new VariablesTableModel(context);
    }

    public void refresh() {
        getModel().refresh();
    }
}
