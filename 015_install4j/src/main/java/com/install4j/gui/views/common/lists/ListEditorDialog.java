package com.install4j.gui.views.common.lists;

import com.install4j.gui.views.codesigning.support.OptionDialog;
import com.install4j.gui.views.common.DirectoryEntryEditor;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.install4j.gui.views.common.variables.VariableSelectionDialogProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a list of entries: new entries come from the entry editor, existing ones are edited as
 * text in which variables can be inserted.
 */
public class ListEditorDialog extends OptionDialog {
    private final DirectoryEntryEditor editor;
    private final VariableSelectionDialogProvider variables;
    private final DefaultListModel<String> model = new DefaultListModel<>();

    public ListEditorDialog(String title, DirectoryEntryEditor editor, Component owner, VariableSelectionDialogProvider variables) {
        super(owner, title);
        this.editor = editor;
        this.variables = variables;
    }

    public void setValues(List<String> values) {
        model.clear();
        values.forEach(model::addElement);
    }

    public List<String> getValues() {
        return new ArrayList<>(Collections.list(model.elements()));
    }

    protected Object createContent() {
        JList<String> list = new JList<>(model);
        JButton add = new JButton("Add");
        add.addActionListener(e -> {
            String entry = editor.chooseEntry("");
            if (entry != null) {
                model.addElement(entry);
            }
        });
        JButton edit = new JButton("Edit");
        edit.addActionListener(e -> {
            int index = list.getSelectedIndex();
            if (index >= 0) {
                JTextField field = new JTextField(model.get(index), 40);
                if (JOptionPane.showConfirmDialog(list, VariableChooserButton.createBox(field, variables), "Edit Entry", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                    model.set(index, field.getText().trim());
                }
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            int index = list.getSelectedIndex();
            if (index >= 0) {
                model.remove(index);
            }
        });
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow, fill][]", "[][][][grow]"));
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(400, 250));
        panel.add(scrollPane, "spany 4, grow");
        panel.add(add, "wrap, growx");
        panel.add(edit, "wrap, growx");
        panel.add(remove, "wrap, growx");
        return panel;
    }
}
