package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A text cell editor in a panel, so buttons can be put beside the text field. The panel that is
 * shown can be replaced by one that holds more.
 */
public class ButtonCellEditor extends TextFieldCellEditor {
    private final FileListModel fileModel;
    private JPanel editorPanel;

    public ButtonCellEditor(JTextField textField, FileListModel fileModel) {
        this.fileModel = fileModel;
        if (textField != null) {
            _textField = textField;
        }
    }

    public FileListModel getFileModel() {
        return fileModel;
    }

    public void setEditorPanel(JPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public JPanel getEditorPanel() {
        return editorPanel;
    }

    /**
     * A new panel holding the text field.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component textField = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textField, BorderLayout.CENTER);
        editorPanel = panel;
        return panel;
    }
}
