package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a text of several lines: the cell shows the first line, the button opens a text area.
 */
public class MultilineCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final InstallerContext2 installerContext;
    private final JTextField textField = new JTextField();
    private final JPanel panel = new JPanel(new BorderLayout());
    private String text = "";
    private Object originalValue;

    public MultilineCellEditor(InstallerContext2 installerContext) {
        this.installerContext = installerContext;
        textField.setEditable(false);
        JButton button = new JButton("...");
        panel.add(textField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTextArea textArea = new JTextArea(text, 12, 50);
                int result = JOptionPane.showConfirmDialog(installerContext == null ? panel : installerContext.getParentWindow(),
                        new JScrollPane(textArea), getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    setText(textArea.getText());
                    stopCellEditing();
                } else {
                    cancelCellEditing();
                }
            }
        });
    }

    protected String getTitle() {
        return "Edit Text";
    }

    public InstallerContext2 getInstallerContext() {
        return installerContext;
    }

    protected String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    protected Object fromText(String text, Object originalValue) {
        return text;
    }

    private void setText(String text) {
        this.text = text;
        int newline = text.indexOf('\n');
        textField.setText(newline < 0 ? text : text.substring(0, newline) + " ...");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        originalValue = value;
        setText(toText(value));
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return fromText(text, originalValue);
    }
}
