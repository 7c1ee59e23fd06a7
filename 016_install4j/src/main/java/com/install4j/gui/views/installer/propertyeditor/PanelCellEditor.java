package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.common.EditorButtonSupport;
import com.install4j.gui.views.common.PropertyAware;
import com.jidesoft.grid.PropertyTableModel;
import com.textkit.model.RootNode;
import com.app.core.ui.text.EditorTextField;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Cell editor that wraps the text field in a button panel and tells the FileListModel which
 * property is being edited.
 */
public class PanelCellEditor extends ButtonCellEditor {
    private EditorButtonSupport helper;

    public PanelCellEditor(EditorTextField textField, FileListModel panelEditor, RootNode root, PropertyAware owner, EditorButtonSupport.PanelInitializer panelInitializationAction) {
        super(textField, panelEditor);
        helper = new EditorButtonSupport(this._textField, this, panelEditor, root, owner, panelInitializationAction);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table's model must be a PropertyTableModel. The current property is set before the
        // button panel is built, and each call builds a new panel.
        JPanel comp = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        FileListModel panelEditor = (FileListModel) this.helper.getEditor();
        PropertyTableModel m = (PropertyTableModel) (table.getModel());
        panelEditor.setCurrentProperty(m.getPropertyAt(row));

        JPanel buttonPanel = helper.createButtonPanel(comp, false, false);
        this.setEditorPanel(buttonPanel);
        return buttonPanel;
    }
}
