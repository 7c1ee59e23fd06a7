/*
 * Variable button for text fields and text areas. For a text field, createPanelWithMode builds a
 * compact icon button and binds the insert shortcut on the field to the same action as a click. It
 * also keeps the button enabled only while the field is both enabled and editable, and returns the
 * field and button together in one panel. Insertion replaces the current selection with the
 * reference; replace mode overwrites the whole text.
 */
package com.install4j.gui.views.variables;

import com.common.gui.swing.Shortcuts;
import com.common.gui.dialogs.UiFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextVariableButton extends AbstractVariableButton<JTextComponent> {

    public static JPanel createPanel(JTextField textField, VariableSelectorFactory factory) {
        return createPanelWithMode(textField, factory, false);
    }

    public static JPanel createPanelWithMode(JTextField textField, VariableSelectorFactory factory, boolean replace) {
        final TextVariableButton button = new TextVariableButton(textField, factory, replace);
        // Pressing Alt+V in the field runs the button's action, opening the selector just as a
        // click would.
        Shortcuts.register(0, button, textField, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.fireActionPerformed(e);
            }
        }, insertShortcut.getKeyCode(), insertShortcut.getModifiers());
        textField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (propertyName.equals("enabled") || propertyName.equals("editable")) {
                    JTextComponent source = (JTextComponent) evt.getSource();
                    // A change to either property re-evaluates both, so the button can be used
                    // only when the field can actually be edited.
                    button.setEnabled(source.isEnabled() && source.isEditable());
                }
            }
        });

        return UiFactory.attachToField(textField, button);
    }

    public TextVariableButton(JTextField textField, VariableSelectorFactory factory, boolean replace) {
        super(textField, factory, replace, true);
        Dimension size = getPreferredSize();
        // Makes the button square, with each side equal to the field's preferred height, so it
        // lines up with the field.
        size.height = textField.getPreferredSize().height;
        size.width = size.height;
        setPreferredSize(size);
        UiFactory.configureButton(this);
        // Only an explicit Boolean.FALSE client property makes the button unfocusable; a missing
        // property leaves it focusable.
        if (Boolean.FALSE.equals(textField.getClientProperty("buttonFocussable"))) {
            setFocusable(false);
        }
    }

    public TextVariableButton(JTextArea textArea, VariableSelectorFactory factory) {
        // Text areas always insert rather than replace, and get a button with a text label.
        super(textArea, factory, false, false);
    }

    @Override
    protected void insertValue(String insertion) {
        JTextComponent target = getTarget();
        Document document = target.getDocument();
        int selectionStart = target.getSelectionStart();
        int selectionEnd = target.getSelectionEnd();
        try {
            // With no selection, start equals end and nothing is removed. Otherwise the selected
            // text is deleted before the reference is inserted at the caret.
            if (selectionStart > -1 && selectionEnd > -1) document.remove(selectionStart, selectionEnd-selectionStart);
            document.insertString(target.getCaretPosition(), insertion, null);
        } catch (BadLocationException e) {
            // ignore
        }
    }

    @Override
    protected void replaceValue(String value) {
        getTarget().setText(value);
    }
}
