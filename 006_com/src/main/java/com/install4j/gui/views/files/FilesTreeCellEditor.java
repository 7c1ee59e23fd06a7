/*
 * Edits folder names in the files tree in place, with a VariableTextEditor as the inner editor.
 * isCellEditable allows editing only for a selected MountPointTreeNode below the root, and it
 * disables the control's actions when it grants an edit. The editor is registered as its own
 * listener, so editingCanceled and editingStopped receive the end of every edit and enable the
 * actions again. When focus leaves the text field, the edit is committed if focus goes to the tree
 * and cancelled if it goes to another component.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.common.VariableTextEditor;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class FilesTreeCellEditor extends DefaultTreeCellEditor implements CellEditorListener, FocusListener {
    private FilesControl filesControl;
    private VariableTextEditor variableTextEditor;

    public FilesTreeCellEditor(FilesControl filesControl, FilesTreeCellRenderer renderer,
                               VariableTextEditor variableTextEditor) {
        super(filesControl.getTree(), renderer, variableTextEditor);
        this.filesControl = filesControl;
        this.variableTextEditor = variableTextEditor;
        // Without this self-registration the actions disabled in isCellEditable would never be
        // re-enabled.
        addCellEditorListener(this);
        variableTextEditor.getTextField().setBorder(UIManager.getBorder("Tree.editorBorder"));
        // A single click is enough to start editing.
        variableTextEditor.setClickCountToStart(1);
        variableTextEditor.getTextField().addFocusListener(this);
    }

    public JTextField getTextField() {
        return variableTextEditor.getTextField();
    }

    /**
     * DefaultTreeCellEditor starts an edit through this callback from its timer; skipping it
     * during a drag keeps a dragged folder from going into edit mode.
     */
    public void actionPerformed(ActionEvent event) {
        if (!filesControl.isInDrag())
            super.actionPerformed(event);
    }

    public boolean isCellEditable(EventObject event) {
        TreePath selectionPath = filesControl.getTree().getSelectionPath();
        // A path count above 1 excludes the root, which is also a MountPointTreeNode, so the
        // installation directory itself cannot be renamed.
        boolean editable = (selectionPath != null) &&
                (selectionPath.getPathCount() > 1) &&
                (selectionPath.getLastPathComponent() instanceof MountPointTreeNode) &&
                super.isCellEditable(event);

        // The actions stay off until editingCanceled or editingStopped re-enables them.
        if (editable)
            filesControl.enableActions(false);

        return editable;
    }

    public void editingCanceled(ChangeEvent event) {
        filesControl.enableActions(true);
    }

    public void editingStopped(ChangeEvent event) {
        filesControl.enableActions(true);
    }

    public void focusGained(FocusEvent event) {
    }

    /**
     * A null opposite component, such as when focus leaves the window, leaves the edit open.
     */
    public void focusLost(FocusEvent event) {
        if (event.getOppositeComponent() == filesControl.getTree()) {
            tree.stopEditing();
        } else {
            // If the focus moved to another component than the tree, the edit is cancelled.
            if (event.getOppositeComponent() != null)
                tree.cancelEditing();
        }
    }

    public static class VariableTreeTextEditor extends VariableTextEditor {
        public VariableTreeTextEditor(FilesControl filesControl) {
            super(createTextField(), filesControl, filesControl.getTree(), filesControl);
        }

        private static JTextField createTextField() {
            JTextField textField = new JTextField();
            // A width of 100 combined with the height of a one-space label sizes the field to one
            // line of label text.
            textField.setPreferredSize(new Dimension(100, new JLabel(" ").getPreferredSize().height));
            return textField;
        }
    }
}
