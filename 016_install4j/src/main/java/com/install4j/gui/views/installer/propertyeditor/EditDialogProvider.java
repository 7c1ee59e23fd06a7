package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.OkCancelDialog;
import com.welneria.framework.gui.StandardDialog;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.WeakHashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor that shows the value as text with a button that opens an edit dialog. The
 * dialog is kept per installer view in the cache of the subclass.
 */
public abstract class EditDialogProvider extends AbstractCellEditor implements TableCellEditor {
    private final InstallerContext2 view;
    private final JTextField textField = new JTextField();
    private final JButton button = new JButton("...");
    private final JPanel panel = new JPanel(new BorderLayout());
    private com.jidesoft.grid.Property property;
    private Object value;

    protected EditDialogProvider(InstallerContext2 view, boolean textEditable) {
        this.view = view;
        textField.setEditable(textEditable);
        panel.add(textField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openDialog();
            }
        });
    }

    public InstallerContext2 getView() {
        return view;
    }

    protected abstract WeakHashMap<InstallerContext2, ? extends OkCancelDialog> getEditorCache();

    protected abstract OkCancelDialog newEditor();

    /**
     * The cached dialog of the view, created on first use.
     */
    @SuppressWarnings("unchecked")
    protected OkCancelDialog getEditor() {
        WeakHashMap<InstallerContext2, OkCancelDialog> cache = (WeakHashMap<InstallerContext2, OkCancelDialog>) getEditorCache();
        OkCancelDialog editor = cache.get(view);
        if (editor == null) {
            PropertyEditorCache.register(cache);
            editor = newEditor();
            cache.put(view, editor);
        }
        return editor;
    }

    protected void openDialog() {
        StandardDialog dialog = getEditor();
        if (dialog instanceof PropertyValueEditor) {
            PropertyValueEditor valueEditor = (PropertyValueEditor) dialog;
            if (property != null) {
                valueEditor.setProperty(property);
            }
            if (dialog instanceof AbstractEditDialog) {
                ((AbstractEditDialog) dialog).load(value);
            } else {
                valueEditor.setValue(value);
            }
        }
        dialog.setVisible(true);
        if (!dialog.isCanceled() && dialog instanceof PropertyValueEditor) {
            value = ((PropertyValueEditor) dialog).getValue();
            textField.setText(value == null ? "" : value.toString());
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        if (table.getModel() instanceof PropertyTableModel) {
            property = ((PropertyTableModel) table.getModel()).getPropertyAt(row);
        }
        textField.setText(value == null ? "" : value.toString());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        if (textField.isEditable() && (value == null || value instanceof String)) {
            return textField.getText();
        }
        return value;
    }
}
