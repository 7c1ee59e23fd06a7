package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Text field with format mask" form component; its properties are the ones its bean info describes.
 */
public class MaskTextfieldComponent extends FormattedTextfieldComponent implements SystemLoaded {
    private String inputMask;
    private String placeholderCharacter;
    private String validCharacters;
    private String invalidCharacters;
    private boolean valueContainsLiteralCharacters;

    public String getInputMask() {
        return inputMask;
    }

    public void setInputMask(String inputMask) {
        this.inputMask = inputMask;
    }

    public String getPlaceholderCharacter() {
        return placeholderCharacter;
    }

    public void setPlaceholderCharacter(String placeholderCharacter) {
        this.placeholderCharacter = placeholderCharacter;
    }

    public String getValidCharacters() {
        return validCharacters;
    }

    public void setValidCharacters(String validCharacters) {
        this.validCharacters = validCharacters;
    }

    public String getInvalidCharacters() {
        return invalidCharacters;
    }

    public void setInvalidCharacters(String invalidCharacters) {
        this.invalidCharacters = invalidCharacters;
    }

    public boolean isValueContainsLiteralCharacters() {
        return valueContainsLiteralCharacters;
    }

    public void setValueContainsLiteralCharacters(boolean valueContainsLiteralCharacters) {
        this.valueContainsLiteralCharacters = valueContainsLiteralCharacters;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField();
        component.setEnabled(isEnabled());
        return component;
    }
}
