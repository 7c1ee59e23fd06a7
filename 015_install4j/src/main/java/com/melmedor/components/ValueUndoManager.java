package com.melmedor.components;

import com.install4j.gui.Install4JFrame;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.undo.UndoManager;

/**
 * The undo history of a view: edits of the form components and value edits made through dialogs.
 */
public class ValueUndoManager extends UndoManager {
    private final Install4JFrame frame;

    public ValueUndoManager(Install4JFrame frame) {
        this.frame = frame;
    }

    /**
     * Records a change from the value that the getter returns now to the new value. Undo and redo
     * write the value with the setter and hand it to the refresher.
     */
    public <T> void addValueEdit(ResolvingGetter<T> getter, Consumer<T> setter, Supplier<T> newValue, Consumer<T> refresher,
                                 JComponent view, JComponent component, String label) {
        final T oldValue = getter.get(false);
        final T value = newValue.get();
        addEdit(new ComponentEdit(label, EditLocation.forViewSelectorItem(view, frame), component, frame, frame.isConfigModified()) {
            public void performUndo() {
                setter.accept(oldValue);
                refresher.accept(oldValue);
            }

            public void performRedo() {
                setter.accept(value);
                refresher.accept(value);
            }
        });
        frame.setConfigModified(true);
    }
}
