/*
 * Edits node names in place in the EntryTreePanel tree, on top of Swing's DefaultTreeCellEditor.
 * Each value is first rendered by the styled DefinitionNodeRenderer, and a DelegatingRenderer made
 * from it supplies the icon, font and size the base editor lays out with. An edit may start only
 * when the owner allows renaming the selected path, and starting one switches the owner's actions
 * off. The editor listens to itself, so both stopping and cancelling switch those actions back on.
 * Focus changes on the text field decide whether an edit is committed, cancelled or kept open.
 */
package com.install4j.gui.views.definitiontree;

import com.framework.core.swing.text.DefaultTextField;
import com.install4j.gui.views.common.TreeTextFieldEditor;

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

public class DefinitionCellEditor extends DefaultTreeCellEditor implements CellEditorListener, FocusListener {
    private TreeTextFieldEditor textEditor;
    private DefinitionNodeRenderer renderer;
    private EntryTreePanel owner;

    private boolean temporaryFocusLoss;

    /**
     * The base class gets rend.createDefaultRenderer() because it expects a
     * DefaultTreeCellRenderer, which the styled renderer is not; the delegate forwards its icon
     * and size getters to the styled renderer.
     */
    public DefinitionCellEditor(EntryTreePanel owner, DefinitionNodeRenderer rend, TreeTextFieldEditor editor) {
        super(owner.getTree(), rend.createDefaultRenderer(), editor);
        this.owner = owner;
        this.renderer = rend;
        this.textEditor = editor;

        addCellEditorListener(this);
        textEditor.getField().setBorder(UIManager.getBorder("Tree.editorBorder"));
        textEditor.setClickCountToStart(1);

        textEditor.getField().addFocusListener(this);
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // Configures the shared styled renderer for this value first, because the delegate the
        // base editor consults reports that renderer's current icons and size.
        renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, false);
        return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
    }

    public JTextField getTextField() {
        return textEditor.getField();
    }

    /**
     * The base editor's click timer calls this to start editing; the call is ignored during a drag
     * or after a temporary focus loss, so no edit starts then.
     */
    public void actionPerformed(ActionEvent e) {
        if (!owner.isDragging() && !temporaryFocusLoss) {
            super.actionPerformed(e);
        }
    }

    public boolean isCellEditable(EventObject event) {
        TreePath p = owner.getTree().getSelectionPath();
        boolean canRename = p != null && owner.canRename(p);
        boolean result = (canRename && super.isCellEditable(event));
        if (result) {
            // Actions stay disabled for the whole edit; editingStopped turns them back on.
            owner.setActionsEnabled(false);
        }
        return result;
    }

    /**
     * Cancelling takes the same path as stopping, so the owner's actions are restored and
     * recomputed for the current selection either way.
     */
    public void editingCanceled(ChangeEvent changeEvent) {
        editingStopped(changeEvent);
    }

    public void editingStopped(ChangeEvent changeEvent) {
        owner.setActionsEnabled(true);
        owner.updateActionStates(owner.getTree().getSelectionPath());
    }

    public void focusGained(FocusEvent e) {
        temporaryFocusLoss = false;
    }

    public void focusLost(FocusEvent e) {
        // A temporary loss, such as to a popup, keeps the edit open and blocks delayed starts
        // until focus returns; a null opposite component also leaves the edit as it is.
        if (e.isTemporary()) {
            temporaryFocusLoss = true;
        } else if (e.getOppositeComponent() == owner.getTree()) {
            // stop the editing when the focus moves to the tree
            tree.stopEditing();
        } else if (e.getOppositeComponent() != null) {
            // a different component has the focus, cancel the editing
            tree.cancelEditing();
        }
    }

    public static class TextFieldCellEditor2 extends TreeTextFieldEditor {
        private EntryTreePanel owner;

        public TextFieldCellEditor2(EntryTreePanel owner) {
            super(createTextField(), owner, owner.getTree(), owner);
            this.owner = owner;
        }

        /**
         * The owner gets the field and the node value before the base editor builds the component.
         */
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            owner.onEditField(getField(), value);
            return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        }

        /**
         * This is static because it runs inside the super(...) argument list, before the instance
         * exists; the height copies that of a JLabel holding one space, and the width is 100.
         */
        private static JTextField createTextField() {
            JTextField textField = new com.framework.core.swing.text.DefaultTextField();
            textField.setPreferredSize(new Dimension(100, new JLabel(" ").getPreferredSize().height));
            return textField;
        }
    }

}
