/*
 * Table cell editor that wraps a text field with extra buttons for a FileListModel. The
 * EditorButtonSupport helper is built once in the constructor from the text field, this editor,
 * the model, an optional root, the owner and an initializer. Each time editing starts, the edited
 * row's property becomes the model's current property. A new button panel is then built around the
 * base editor component and installed as the editor panel.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.common.EditorButtonSupport;
import com.install4j.gui.views.common.PreviewMode;
import com.install4j.gui.views.common.PropertyAware;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.jidesoft.grid.PropertyTableModel;
import com.textkit.model.RootNode;
import com.app.core.ui.text.EditorTextField;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTable;

public class PanelCellEditor extends ButtonCellEditor {
    private EditorButtonSupport helper;

    public PanelCellEditor(EditorTextField textField, FileListModel panelEditor, RootNode root, PropertyAware owner, EditorButtonSupport.PanelInitializer panelInitializationAction) {
        super(textField, panelEditor);
        helper = new EditorButtonSupport(this._textField, this, panelEditor, root, owner, panelInitializationAction);
    }

    /**
     * The file editor of the bean editor. The chooser opens over the file model's window; the
     * parent window and the preview type are not needed by this editor.
     */
    public PanelCellEditor(InstallerContext2 installerContext, FileListModel panelEditor, Window parent, PropertyAware owner, PreviewMode.Type previewType) {
        // Only the model and owner are passed on: a new text field is created, the root and
        // initializer are null, and the installer context is dropped along with the window and
        // preview type.
        this(new EditorTextField(), panelEditor, null, owner, null);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JPanel comp = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        FileListModel panelEditor = this.helper.getEditor();
        // The table's model must be a PropertyTableModel, or the cast throws.
        PropertyTableModel m = (PropertyTableModel) (table.getModel());
        panelEditor.setCurrentProperty(m.getPropertyAt(row));

        // A new button panel is built on every call and replaces the previous one through
        // setEditorPanel.
        JPanel buttonPanel = helper.createButtonPanel(comp, false, false);
        this.setEditorPanel(buttonPanel);
        return buttonPanel;
    }
}
