package com.melmedor.components;

import com.install4j.gui.Install4JFrame;

import javax.swing.JComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable change made with a form component. Undo restores the modified flag of the project
 * from before the change and moves the focus to the component.
 */
public abstract class ComponentEdit extends AbstractUndoableEdit {
    private final String label;
    private final EditLocation location;
    private final JComponent component;
    private final Install4JFrame frame;
    private final boolean wasChanged;

    protected ComponentEdit(String label, EditLocation location, JComponent component, Install4JFrame frame, boolean wasChanged) {
        this.label = label;
        this.location = location;
        this.component = component;
        this.frame = frame;
        this.wasChanged = wasChanged;
    }

    public abstract void performUndo() throws CannotUndoException;

    public abstract void performRedo() throws CannotRedoException;

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        performUndo();
        frame.setConfigModified(wasChanged);
        focus();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        performRedo();
        frame.setConfigModified(true);
        focus();
    }

    private void focus() {
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    public EditLocation getLocation() {
        return location;
    }

    @Override
    public String getPresentationName() {
        return label;
    }
}
