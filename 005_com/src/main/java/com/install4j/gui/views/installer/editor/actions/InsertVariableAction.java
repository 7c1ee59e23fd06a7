/*
 * Action that lets the user pick a variable in a dialog and puts its reference text at the caret,
 * replacing any selection. The dialog comes from the injected factory, and the caret is placed
 * right after the inserted text. A cancelled dialog leaves the editor untouched.
 */
package com.install4j.gui.views.installer.editor.actions;

import com.install4j.Install4jGui;
import com.install4j.gui.views.variables.VariableChoice;
import com.install4j.gui.views.variables.VariableSelectionDialog;
import com.install4j.gui.views.variables.VariableSelectorFactory;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class InsertVariableAction extends EditorAction<BaseCodeEditor> {

    private static final Icon insertIcon = Install4jGui.loadIcon("variable.png");

    /**
     * Supplies the selection dialog each time the action runs, so a fresh dialog is created on
     * every invocation.
     */
    private VariableSelectorFactory dialogProvider;

    public InsertVariableAction(BaseCodeEditor editor, VariableSelectorFactory dialogProvider) {
        super(editor);
        this.dialogProvider = dialogProvider;
        putValue(NAME, "Insert Variable");
        putValue(SHORT_DESCRIPTION, "Insert a compiler variable or i18n key into the code editor");
        putValue(SMALL_ICON, insertIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog's parent is the window that contains the editor.
        Window ancestor = (Window) SwingUtilities.getAncestorOfClass(Window.class, getEditor());
        VariableSelectionDialog dialog = dialogProvider.createSelector(ancestor);
        dialog.setVisible(true);
        // The dialog's result is read right after setVisible returns, and a cancelled dialog skips
        // all editing.
        if (!dialog.isCancelled()) {
            VariableChoice selectedVariable = dialog.getSelectedItem();
            BaseCodeEditor editor = getEditor();
            int selectionEnd;
            // Records the end of the span before it is replaced. Example: a selection from 10 to
            // 15 gives 15, and no selection with the caret at 10 gives 10.
            if (editor.getSelectionModel().hasSelection()) {
                selectionEnd = editor.getSelectionEnd();
            } else {
                selectionEnd = editor.getCaretPosition();
            }
            String selectedText = editor.getSelectedText();
            int deleteLength;
            // No selected text means nothing is replaced, so the length removed is 0.
            if (selectedText == null) {
                deleteLength = 0;
            } else {
                deleteLength = selectedText.length();
            }
            String reference = selectedVariable.toReference();
            editor.setSelectedText(reference);
            // Puts the caret after the inserted reference. With selection 10..15 and a
            // 12-character reference, 15 + 12 - 5 = 22 = 10 + 12. With no selection and the caret
            // at 10, 10 + 12 - 0 = 22.
            editor.setCaretPosition(selectionEnd + reference.length() - deleteLength);
            // Focus goes back to the editor after the dialog has closed.
            editor.requestFocus();
        }
    }

    @Override
    protected String getShortcutName() {
        return "Insert Variable";
    }
}
