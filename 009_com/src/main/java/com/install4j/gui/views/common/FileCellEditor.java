package com.install4j.gui.views.common;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a file path in a table cell: a text field with a browse button that asks the given
 * chooser for the file.
 */
public class FileCellEditor extends TextCellEditor {
    private final BundleFileChooser chooser;

    public FileCellEditor(JTextField textField, Object model, JComponent view, Object owner, BundleFileChooser chooser) {
        super(textField, model, view, owner);
        this.chooser = chooser;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component field = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return BrowseComponents.createBrowsePanel((JComponent)field, BrowseComponents.createBrowseButton(chooser, getTextField()), getTextField());
    }
}
