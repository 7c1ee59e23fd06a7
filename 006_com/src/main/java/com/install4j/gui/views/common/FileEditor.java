/*
 * Edits file paths in a table cell. It puts a narrow "..." button beside the base editor's wrapped
 * text field. The button asks a FileChooserProvider for a file and writes the file's path into the
 * field. Within the combined editor, focus is kept to the text field.
 */
package com.install4j.gui.views.common;

import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.melmedor.wizard.common.WizardUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FileEditor extends VariableTextEditor {
    private JButton btnChooseFile;
    private FileChooserProvider fileChooserProvider;

    public FileEditor(JTextField textField, FocusDefaultCellEditor.TextValidator textValidator, JTable table,
                                           TextFieldWrapper textFieldWrapper, FileChooserProvider fileChooserProvider) {
        super(textField, textValidator, table, textFieldWrapper);
        // The button listener reads this field only when clicked, so it sees this value even if
        // the editor component was built before this assignment.
        this.fileChooserProvider = fileChooserProvider;
    }

    @Override
    protected JComponent createEditorComponent(JTextField textField) {
        JComponent superComp = super.createEditorComponent(textField);
        btnChooseFile = new JButton("...");
        Dimension preferredSize = btnChooseFile.getPreferredSize();
        // Only the width is forced to 20 pixels; the height keeps the button's own preferred
        // value.
        preferredSize.width = 20;
        btnChooseFile.setPreferredSize(preferredSize);
        WizardUtil.makeFixedSize(btnChooseFile);
        btnChooseFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File file = fileChooserProvider.chooseFile();
                // A null result, as when no file was chosen, leaves the current text unchanged.
                if (file != null) {
                    getTextField().setText(file.getPath());
                }
            }
        });

        JPanel editorComp = WizardUtil.createChooserBox(superComp, btnChooseFile);
        editorComp.setFocusable(false);
        editorComp.setFocusCycleRoot(true);
        // Only direct children are checked; the text field stays the only focus stop, so Tab does
        // not land on the button.
        for (int i = 0; i < editorComp.getComponentCount(); i++) {
            Component comp = editorComp.getComponent(i);
            if (comp != textField) {
                comp.setFocusable(false);
            }
        }
        return editorComp;
    }

    public interface FileChooserProvider {
        File chooseFile();
    }
}
