/*
 * Provides a small square button beside a text field that opens a variable selection dialog and
 * puts the chosen name, wrapped in percent signs, into the field. createBox binds the button to
 * the field with an Alt+V shortcut and keeps its enabled state in step with the field, then hands
 * both to WizardUtil for layout. A click or the shortcut runs fireActionPerformed, which gets a
 * dialog from the provider, shows it and reads the choice once setVisible returns. In replace mode
 * the whole text is overwritten; otherwise any selection is removed and the name is inserted at
 * the caret.
 */
package com.install4j.gui.views.common.variables;

import com.melmedor.wizard.common.WizardUtil;
import com.install4j.Install4JGUIHelper;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class VariableChooserButton extends JButton {

    private VariableSelectionDialogProvider selectionDialogProvider;

    private JTextField textField;
    public static final Icon ICON = Install4JGUIHelper.loadIcon("variable_chooser_12.png");
    /**
     * True overwrites the whole field text with the chosen variable; false inserts it at the
     * caret.
     */
    private boolean replace;

    /**
     * Insert mode, the same as passing replace as false.
     */
    public static JPanel createBox(final JTextField textField, VariableSelectionDialogProvider selectionDialogProvider) {
        return createBox(textField, selectionDialogProvider, false);
    }

    public static JPanel createBox(final JTextField textField, VariableSelectionDialogProvider selectionDialogProvider, boolean replace) {
        final VariableChooserButton button = new VariableChooserButton(textField, selectionDialogProvider, replace);
        // Alt+V in the text field opens the variable chooser
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK);
        // A fresh object as the action key cannot collide with any other binding in the field's
        // maps.
        final Object key = new Object();
        textField.getInputMap(WHEN_FOCUSED).put(keyStroke, key);
        textField.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Routes the keystroke through the same handler as a click, so the dialog opens
                // the same way.
                button.fireActionPerformed(e);
            }
        });
        // The button is enabled only while the field is both enabled and editable.
        textField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                final String propName = evt.getPropertyName();
                if (propName.equals("enabled") || propName.equals("editable"))
                    button.setEnabled(textField.isEnabled() && textField.isEditable());
            }
        });
        return WizardUtil.createChooserBox(textField, button);
    }

    public VariableChooserButton(JTextField textField, VariableSelectionDialogProvider selectionDialogProvider, boolean replace) {
        this.selectionDialogProvider = selectionDialogProvider;
        this.textField = textField;
        this.replace = replace;
        setIcon(ICON);
        // Height is taken from the field and width is set equal to it, giving a square button that
        // makeFixedSize then pins.
        Dimension preferredSize = getPreferredSize();
        preferredSize.height = textField.getPreferredSize().height;
        preferredSize.width = preferredSize.height;
        setPreferredSize(preferredSize);
        WizardUtil.makeFixedSize(VariableChooserButton.this);
    }

    protected void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
        // Null when the button is not yet inside a window; the provider gets whatever is found.
        Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
        final VariableSelectionDialog selDlg = selectionDialogProvider.getSelectionDialog(parent);
        // Runtime variables are offered only when the field has a non-null showRuntimeVariables
        // client property, whatever its value.
        selDlg.setShowRuntime(textField.getClientProperty("showRuntimeVariables") != null);
        selDlg.setVisible(true);
        // Reading the result right after setVisible relies on the dialog blocking until it is
        // closed.
        if (!selDlg.isCanceled()) {
            AbstractVariable var = (AbstractVariable) selDlg.getSelectedElement();
            // For example a variable named VERSION becomes %VERSION%.
            String varReplacement = "%" + var.getName() + "%";
            if (replace) {
                textField.setText(varReplacement);
            }
            else {
                Document doc = textField.getDocument();
                int selectionStart = textField.getSelectionStart();
                int selectionEnd = textField.getSelectionEnd();
                try {
                    // With no selection both bounds equal the caret, so zero characters are
                    // removed; the insert then uses the caret position read after the removal.
                    if (selectionStart > -1 && selectionEnd > -1) {
                        doc.remove(selectionStart, selectionEnd - selectionStart);
                    }
                    doc.insertString(textField.getCaretPosition(), varReplacement, null);
                } catch (BadLocationException e2) {
                    // ignore
                }
            }
            // Returns focus to the field so typing can continue after the dialog closes.
            textField.requestFocus();
        }
    }
}
