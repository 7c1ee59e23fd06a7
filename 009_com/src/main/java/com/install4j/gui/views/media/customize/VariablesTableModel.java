/*
 * Supplies rows for the variables table, using the project's variable set as defaults and the
 * current media's bundle variables as overrides, with an icon for each kind. New rows are
 * VariableItems tied to the project configuration. Edits mark the media context modified, and
 * every name is accepted.
 */
package com.install4j.gui.views.media.customize;

import com.base.common.swing.table.TableModelBase;
import com.install4j.Dialogs;
import com.install4j.beans.VariableItem;
import com.install4j.mediatype.Media;
import com.install4j.gui.views.media.MediaContext;

import java.util.List;

import javax.swing.Icon;

public class VariablesTableModel extends TableModelBase<VariableItem> {
    private static final Icon DEFAULT_ICON = Dialogs.DEFAULT_ICON;
    private static final Icon OVERRIDDEN_ICON = Dialogs.loadIcon("overridden.png");
    private MediaContext context;

    public VariablesTableModel(MediaContext context) {
        this.context = context;
    }

    public void refresh() {
        // Signals that all rows may have changed, so the table queries the model again.
        fireTableDataChanged();
    }

    @Override
    protected List<VariableItem> getVariables() {
        return context.getProject().getConfiguration().getVariableBundle().getVariableSet().getEntries();
    }

    @Override
    protected List<VariableItem> getOverrides() {
        Media media = context.getMedia();
        // With no media in the context there are no overrides and null is returned.
        if (media == null)
            return null;
        return media.getBundleSettings().getVariables();
    }

    @Override
    protected VariableItem createRow() {
        return new VariableItem(context.getProject().getConfiguration());
    }

    @Override
    protected void notifyChanged() {
        // Only flags the context; the edited override items are the media's own list entries.
        context.setModified(true);
    }

    @Override
    protected String getNameColumnTitle() {
        return "Variable name";
    }

    @Override
    protected String getValueColumnTitle() {
        return "Variable value";
    }

    @Override
    protected boolean isValidName(String name) {
        return true;
    }

    @Override
    protected Icon getDefaultIcon() {
        return DEFAULT_ICON;
    }

    @Override
    protected Icon getOverriddenIcon() {
        return OVERRIDDEN_ICON;
    }
}
