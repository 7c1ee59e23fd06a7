package com.melmedor.components;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JCheckBox;

/**
 * A check box that shows a boolean value of the configuration and writes it back, undoably.
 */
public class BoundCheckBox extends JCheckBox {
    private final AbstractStepView view;
    private Supplier<Boolean> getter;
    private Consumer<Boolean> setter;
    private boolean updating;

    public BoundCheckBox(String text, AbstractStepView view, Install4JFrame frame) {
        super(text);
        this.view = view;
        Labels.setLabel(text, this);
        addItemListener(e -> {
            if (!updating && setter != null && getter.get() != isSelected()) {
                Boolean value = isSelected();
                view.getUndoManager().addValueEdit(ResolvingGetter.ofPrimitive(getter), setter, () -> value, this::show, view, this, Labels.getLabel(this));
                setter.accept(value);
            }
        });
    }

    public void bind(Supplier<Boolean> getter, Consumer<Boolean> setter) {
        this.getter = getter;
        this.setter = setter;
        show(getter.get());
    }

    private void show(Boolean value) {
        updating = true;
        setSelected(value);
        updating = false;
    }
}
