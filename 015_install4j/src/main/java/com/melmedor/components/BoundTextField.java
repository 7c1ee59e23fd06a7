package com.melmedor.components;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;

import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that shows a string of the configuration, unresolved, and writes every change back.
 */
public class BoundTextField extends JTextField {
    private Consumer<String> setter;
    private boolean updating;

    public BoundTextField(AbstractStepView view, Install4JFrame frame) {
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                if (!updating && setter != null) {
                    setter.accept(getText());
                    view.fireModified();
                }
            }
        });
    }

    public void bind(ResolvingGetter<String> getter, Consumer<String> setter) {
        this.setter = setter;
        updating = true;
        setText(getter.get(false));
        updating = false;
    }

    /**
     * Sets the text as if it was typed, so that the configuration gets it too.
     */
    public void setValue(String value) {
        setText(value);
    }
}
