package com.ui.widgets.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for version numbers: digits, dots, underscores, dashes and letters, and, when
 * variables are allowed, variable references such as ${compiler:version}. The client property
 * "showVariableSelector" tells decorators whether to offer a variable button.
 */
public class VersionTextField extends JTextField {

    private boolean allowVariables;
    private boolean selectAllOnFocus;
    private boolean focusListenerAdded;

    public VersionTextField(int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    boolean variableChar = c == '$' || c == '{' || c == '}' || c == ':';
                    if (!Character.isLetterOrDigit(c) && c != '.' && c != '_' && c != '-' && !(allowVariables && variableChar)) {
                        return;
                    }
                }
                super.insertString(offs, str, a);
            }
        });
    }

    public boolean isAllowVariables() {
        return allowVariables;
    }

    public void setAllowVariables(boolean allowVariables) {
        this.allowVariables = allowVariables;
    }

    public void setShowVariableSelector(boolean showVariableSelector) {
        putClientProperty("showVariableSelector", Boolean.valueOf(showVariableSelector));
    }

    /**
     * Whether the field must not stay empty; kept as the client property "required" for the
     * decorators and checks of the form.
     */
    public void setRequired(boolean required) {
        putClientProperty("required", Boolean.valueOf(required));
    }

    /**
     * Whether the whole text is selected when the field gets the focus, so that typing replaces it.
     */
    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
        if (!focusListenerAdded) {
            focusListenerAdded = true;
            addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent e) {
                    if (VersionTextField.this.selectAllOnFocus) {
                        selectAll();
                    }
                }
            });
        }
    }
}
