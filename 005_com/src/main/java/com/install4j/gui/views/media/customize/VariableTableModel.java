/*
 * Supplies the variable override table. The project's variables act as the defaults, the current
 * media file's variable list holds the overrides, and default and overridden rows get distinct
 * icons.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.Install4jGui;
import com.install4j.media.MediaFile;
import com.install4j.project.variable.Variable;
import com.install4j.gui.views.media.MediaFileWizard;
import com.toolkit.base.ui.table.OverrideTableModel;

import java.util.List;

import javax.swing.Icon;

public class VariableTableModel extends OverrideTableModel<Variable> {
    private static final Icon ICON_DEFAULT = Install4jGui.VARIABLE_ICON;
    private static final Icon ICON_OVERRIDDEN = Install4jGui.loadIcon("overridden.png");

    private MediaFileWizard parentView;

    public VariableTableModel(MediaFileWizard parentView) {
        this.parentView = parentView;
    }

    public void refresh() {
       // Tells the table to reread all rows after the underlying lists change.
       fireTableDataChanged();
    }

    @Override
    protected List<Variable> getItems() {
        return parentView.getFrame().getMainWindow().getConfig().getGeneralSettings().getVariableSettings().getVariables();
    }

    @Override
    protected List<Variable> getCurrentItems() {
        MediaFile mediaFile = parentView.getMediaFile();
        // Null when the wizard holds no media file.
        if (mediaFile == null) return null;
        return mediaFile.getVariableList().getVariables();
    }

    @Override
    protected Variable createItem() {
        // New variables belong to the project configuration reached through the main window.
        return new Variable(parentView.getFrame().getMainWindow().getConfig());
    }

    @Override
    protected void addItem() {
        // Only marks the wizard as changed; this method inserts no item.
        parentView.setChanged(true);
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
    protected boolean acceptsName(String name) {
        // Every name is accepted.
        return true;
    }

    @Override
    protected Icon getIcon() {
        return ICON_DEFAULT;
    }

    @Override
    protected Icon getOverriddenIcon() {
        return ICON_OVERRIDDEN;
    }

}
