package com.install4j.gui.views.common;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * Edits a table cell or tree node in a text field. It remembers whether the user changed the text
 * during the last edit and gives the focus back to the table or tree when editing stops.
 */
public class TextCellEditor extends DefaultCellEditor {
    private final JTextField textField;
    private final Object model;
    private final JComponent view;
    private final Object owner;
    private String startText = "";

    /**
     * @param model the model whose cells are edited
     * @param view the table or tree the editor is installed in
     * @param owner the panel that holds the view
     */
    public TextCellEditor(JTextField textField, Object model, JComponent view, Object owner) {
        super(textField);
        this.textField = textField;
        this.model = model;
        this.view = view;
        this.owner = owner;
    }

    public JTextField getTextField() {
        return textField;
    }

    public Object getModel() {
        return model;
    }

    public JComponent getView() {
        return view;
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * Whether the text differs from the value the last edit started with.
     */
    public boolean hasChanged() {
        return !textField.getText().equals(startText);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        startText = textField.getText();
        return component;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        startText = textField.getText();
        return component;
    }

    @Override
    public boolean stopCellEditing() {
        boolean stopped = super.stopCellEditing();
        if (stopped && view != null) {
            view.requestFocusInWindow();
        }
        return stopped;
    }
}
