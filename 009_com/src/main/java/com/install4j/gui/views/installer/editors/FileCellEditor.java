/*
 * Extends the decorated text field editor with a browse button for File values. For each edit the
 * parent builds the decorated field. BrowseComponents then creates a button bound to the browse
 * handler and the text field. The button is tagged with the edited row's Property so a handler
 * such as FileBrowseHandler can find it, and field and button are wrapped in a panel that forwards
 * focus to the field.
 */
package com.install4j.gui.views.installer.editors;

import com.base.gui.fields.TextFieldDecorator;
import com.install4j.gui.views.common.BrowseComponents;
import com.install4j.gui.views.common.BundleFileChooser;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class FileCellEditor extends DecoratedTextFieldEditor {
    /**
     * Client property key under which the browse button carries the edited Property;
     * FileBrowseHandler reads it back.
     */
    public static final String KEY_PROPERTY = "property";
    private JButton browseButton;
    private BundleFileChooser browseHandler;

    public FileCellEditor(TextFieldDecorator decorator, BundleFileChooser browseHandler) {
        super(File.class, decorator);
        this.browseHandler = browseHandler;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cast requires the decorator to return a JPanel.
        JPanel editorPanel = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // The table model must be a PropertyTableModel so the row can be mapped to its Property.
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        Property property = model.getPropertyAt(row);
        browseButton = BrowseComponents.createBrowseButton(browseHandler, _textField);
        browseButton.putClientProperty(KEY_PROPERTY, property);
        JPanel panel = BrowseComponents.createBrowsePanel(editorPanel, browseButton, _textField);
        // The outer panel also gets focus forwarding, because it is the component the table shows,
        // not the decorated panel inside it.
        applyFocusTraversalPolicy(panel);
        return panel;
    }
}
