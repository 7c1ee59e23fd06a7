/*
 * Edits File values in a property table by putting a browse button beside the inherited text
 * field. Each time editing starts, it looks up the Property of the edited row, builds a browse
 * button tied to the FileChooser owner and the text field, and tags the button with that property.
 * It then wraps the panel with the button and applies the focus traversal policy.
 */
package com.install4j.gui.views.installer.editors;

import com.common.swing.fields.FieldDecorator;
import com.install4j.gui.views.common.FileChooser;
import com.install4j.gui.views.common.FileChooserTreeEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class FileSelectorEditor extends FocusAwareCellEditor {
    /**
     * Client property key under which the edited row's Property is put on the browse button, so
     * code that has only the button can get the property.
     */
    public static final String KEY_PROPERTY = "property";
    private JButton browseButton;
    private FileChooser owner;

    public FileSelectorEditor(FieldDecorator fieldDecorator, FileChooser owner) {
        super(File.class, fieldDecorator);
        this.owner = owner;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table's model must be a PropertyTableModel or the cast fails; a new browse button is
        // made on every call and replaces the previous one in the field.
        JPanel panel = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        PropertyTableModel propertyTableModel = (PropertyTableModel) table.getModel();
        Property property = propertyTableModel.getPropertyAt(row);
        browseButton = FileChooserTreeEditor.createBrowseButton(owner, _textField, false);
        browseButton.putClientProperty(KEY_PROPERTY, property);
        JPanel result = FileChooserTreeEditor.wrapWithBrowseButton(panel, browseButton, _textField, false);
        applyFocusTraversalPolicy(result);
        return result;
    }
}
