/*
 * Edits tree node labels in place with a single click, using a text field supplied by
 * NodeTextCellEditor. While an edit is allowed and running, the panel's actions are disabled, and
 * they are enabled again when editing stops or is cancelled. Focus handling commits the edit when
 * focus moves back to the tree and cancels it when focus moves to another component. Temporary
 * focus loss and dragging suppress the delayed start of editing.
 */
package com.install4j.gui.views.tree;

import com.install4j.gui.views.common.TextCellEditor;
import com.ui.swing.widgets.text.StyledTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class TreeNodeCellEditor extends DefaultTreeCellEditor implements CellEditorListener, FocusListener {
    private DefinitionTreePanel treeView;
    private TextCellEditor editor;
    private boolean focusLostTemporarily;

    public TreeNodeCellEditor(DefinitionTreePanel treeView, NodeCellRenderer cellRenderer, TextCellEditor editor) {
        super(treeView.getTree(), cellRenderer, editor);
        this.treeView = treeView;
        this.editor = editor;
        // The editor listens to its own events so that editingStopped and editingCanceled can
        // re-enable the panel's actions.
        addCellEditorListener(this);
        editor.getTextField().setBorder(UIManager.getBorder("Tree.editorBorder"));
        editor.setClickCountToStart(1);
        // The text field's focus changes decide whether an edit is committed, cancelled or left
        // open.
        editor.getTextField().addFocusListener(this);
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        // Running the renderer first sets its open, closed and leaf icons for this node before the
        // superclass reads them to place the editor.
        renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);
        return super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
    }

    public JTextField getTextField() {
        return editor.getTextField();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The superclass's actionPerformed is its delayed edit start, which is skipped during a
        // drag or while focus is only temporarily away.
        if (!treeView.isDragging() && !focusLostTemporarily) {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // Editability is judged from the current selection path, not from the event's location.
        TreePath selectionPath = treeView.getTree().getSelectionPath();
        boolean edit = selectionPath != null
                && treeView.canEditPath(selectionPath)
                && super.isCellEditable(event);
        if (edit) {
            // Actions are disabled as soon as an edit is allowed; they are re-enabled in
            // editingCanceled and editingStopped.
            treeView.setActionsEnabled(false);
        }
        return edit;
    }

    public void editingCanceled(ChangeEvent e) {
        treeView.setActionsEnabled(true);
    }

    public void editingStopped(ChangeEvent e) {
        treeView.setActionsEnabled(true);
    }

    public void focusGained(FocusEvent e) {
        focusLostTemporarily = false;
    }

    public void focusLost(FocusEvent e) {
        // A temporary loss, such as to a popup, keeps the edit open and only sets the flag.
        if (e.isTemporary()) {
            focusLostTemporarily = true;
        } else  {
            // Focus moving to the tree commits the edit, focus moving elsewhere cancels it, and a
            // null opposite component leaves it open.
            if (e.getOppositeComponent() == treeView.getTree()) {
                tree.stopEditing();
            } else if (e.getOppositeComponent() != null) {
                tree.cancelEditing();
            }
        }
    }

    /**
     * A text editor for tree labels that notifies the panel with the text field and node value
     * before each edit begins.
     */
    public static class NodeTextCellEditor extends TextCellEditor {
        private DefinitionTreePanel treeView;

        public NodeTextCellEditor(DefinitionTreePanel treeView) {
            super(createTextField(), treeView, treeView.getTree(), treeView);
            this.treeView = treeView;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                    boolean leaf, int row) {
            treeView.onEditStart(getTextField(), value);
            return super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
        }

        private static JTextField createTextField() {
            JTextField result = new StyledTextField();
            JLabel label = new JLabel(" ");
            // The field is 100 pixels wide and exactly as tall as a one-line label.
            result.setPreferredSize(new Dimension(100, label.getPreferredSize().height));
            return result;
        }

    }
}
