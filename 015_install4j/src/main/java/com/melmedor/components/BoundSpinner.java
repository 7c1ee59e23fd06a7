package com.melmedor.components;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * A spinner that shows a number of the configuration and writes it back, undoably.
 */
public class BoundSpinner extends JSpinner {
    private Supplier<Integer> getter;
    private Consumer<Integer> setter;
    private boolean updating;

    public BoundSpinner(SpinnerModel model, AbstractStepView view, Install4JFrame frame) {
        super(model);
        addChangeListener(e -> {
            Integer value = (Integer)getValue();
            if (!updating && setter != null && !value.equals(getter.get())) {
                view.getUndoManager().addValueEdit(ResolvingGetter.ofPrimitive(getter), setter, () -> value, this::show, view, this, Labels.getLabel(this));
                setter.accept(value);
            }
        });
    }

    public void bind(Supplier<Integer> getter, Consumer<Integer> setter) {
        this.getter = getter;
        this.setter = setter;
        show(getter.get());
    }

    private void show(Integer value) {
        updating = true;
        setValue(value);
        updating = false;
    }
}
