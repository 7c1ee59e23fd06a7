/*
 * Button that lets the user pick a variable in a selector dialog and put its reference string into
 * a text field or text area. attachTo pairs a button with a text field, adds an Alt+V binding and
 * enable-state tracking, and returns the combined field panel. Pressing the button or the shortcut
 * runs fireActionPerformed, which opens the dialog from the factory and then replaces the whole
 * text or the current selection with the chosen reference. Client properties on the text component
 * control focusability and which runtime variable types the dialog lists.
 */
package com.install4j.gui.views.variables;

import com.core.swing.components.FieldButtons;
import com.install4j.Dialogs;
import com.ui.widgets.KeyBindings;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class VariableInsertButton extends JButton {
    public static final Icon ICON = Dialogs.loadIcon("variable_chooser_12.png");
    /**
     * Alt+V on the field triggers the button, and the same stroke is described in the tooltip.
     */
    private static final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_MASK);

    private VariableSelectorFactory chooser;
    private JTextComponent targetComponent;
    /**
     * When true, the chosen reference replaces all of the text instead of being inserted at the
     * caret.
     */
    private boolean insertAsText;

    /**
     * Uses caret insertion rather than replacing the field text.
     */
    public static JPanel attachTo(final JTextField textField, VariableSelectorFactory chooser) {
        return attachTo(textField, chooser, false);
    }

    public static JPanel attachTo(final JTextField textField, VariableSelectorFactory chooser, boolean insertAsText) {
        final VariableInsertButton button = new VariableInsertButton(textField, chooser, insertAsText);
        // The binding calls fireActionPerformed directly, so the shortcut opens the dialog while
        // the field has focus.
        KeyBindings.bind(JComponent.WHEN_FOCUSED, button, textField, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button.fireActionPerformed(e);
            }
        }, keyStroke.getKeyCode(), keyStroke.getModifiers());
        textField.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String property = evt.getPropertyName();
                // The button is enabled only while the field is both enabled and editable.
                if (property.equals("enabled") || property.equals("editable")) {
                    button.setEnabled(textField.isEnabled() && textField.isEditable());
                }
            }
        });
        return FieldButtons.createFieldPanel(textField, button);
    }

    public VariableInsertButton(JTextField targetComponent, VariableSelectorFactory chooser, boolean insertAsText) {
        initialize(targetComponent, chooser, insertAsText);
        // The button is made square, as wide as the field is tall.
        Dimension prefSize = getPreferredSize();
        prefSize.height = targetComponent.getPreferredSize().height;
        prefSize.width = prefSize.height;
        setPreferredSize(prefSize);

        FieldButtons.configureButton(this);

        // Only an explicit Boolean.FALSE turns focus off; a missing property leaves the button
        // focusable.
        if (Boolean.FALSE.equals(targetComponent.getClientProperty("buttonFocussable"))) {
            setFocusable(false);
        }
    }

    /**
     * The text-area form shows a text label and always inserts at the caret.
     */
    public VariableInsertButton(JTextArea targetComponent, VariableSelectorFactory chooser) {
        initialize(targetComponent, chooser, false);
        setText("Insert Variable");
    }

    private void initialize(JTextComponent targetComponent, VariableSelectorFactory chooser, boolean insertAsText) {
        this.chooser = chooser;
        this.targetComponent = targetComponent;
        this.insertAsText = insertAsText;

        setIcon(ICON);
        setToolTipText("Insert variable" + KeyBindings.describe(keyStroke));
    }

    @Override
    protected void fireActionPerformed(ActionEvent actionEvent) {
        // Listeners are notified before the dialog opens, so they run even when the user cancels.
        super.fireActionPerformed(actionEvent);
        Window parentWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
        VariableSelectionDialog dialog = chooser.createSelector(parentWindow);
        // Each flag is false unless the text component carries that client property set to true.
        dialog.setShowLauncherTypes(readFlag("showLauncherRuntimeVariables"));
        dialog.setShowInstallerTypes(readFlag("showInstallerRuntimeVariables"));
        dialog.setVisible(true);
        if (!dialog.isCancelled()) {
            String varToInsert = dialog.getSelectedValue().toReference();


            if (insertAsText) {
                targetComponent.setText(varToInsert);
            } else {
                // Any selected text is removed before the reference is inserted at the caret. With
                // no selection, start equals end and the remove deletes nothing.
                Document doc = targetComponent.getDocument();
                int selectionStart = targetComponent.getSelectionStart();
                int selectionEnd = targetComponent.getSelectionEnd();
                try {
                    if (selectionStart > -1 && selectionEnd > -1) {
                        doc.remove(selectionStart, selectionEnd - selectionStart);
                    }
                    doc.insertString(targetComponent.getCaretPosition(), varToInsert, null);
                } catch (BadLocationException e) {
                }
            }
            // Focus returns to the text component only after a successful pick.
            targetComponent.requestFocus();
        }
    }

    /**
     * A missing property counts as false; a present value must be a Boolean.
     */
    private boolean readFlag(String key) {
        Object o = targetComponent.getClientProperty(key);
        return o != null && ((Boolean) o);
    }
}
