package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a file property: the path can be typed, or chosen with the button.
 */
public class FileCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final InstallerContext2 installerContext;
    private final FileListModel fileModel;
    private final JTextField textField = new JTextField();
    private final JPanel panel = new JPanel(new BorderLayout());

    public FileCellEditor(InstallerContext2 installerContext, FileListModel fileModel) {
        this.installerContext = installerContext;
        this.fileModel = fileModel;
        JButton button = new JButton("...");
        panel.add(textField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String text = textField.getText().trim();
                File chosen = fileModel.chooseFile(text.length() == 0 ? null : new File(text), JFileChooser.FILES_AND_DIRECTORIES);
                if (chosen != null) {
                    textField.setText(chosen.getPath());
                    stopCellEditing();
                }
            }
        });
    }

    public InstallerContext2 getInstallerContext() {
        return installerContext;
    }

    public FileListModel getFileModel() {
        return fileModel;
    }

    protected JTextField getTextField() {
        return textField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value == null ? "" : value instanceof File ? ((File) value).getPath() : value.toString());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText().trim();
        return text.length() == 0 ? null : new File(text);
    }
}
