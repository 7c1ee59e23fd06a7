package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.Font;

/**
 * Base of the text form components (the properties that TextComponentBeanInfo describes): the
 * variable, the key validator, the input verifier, the initial text and the text font.
 */
public abstract class TextComponent extends AbstractLabelComponent {
    private String initialText;
    private Font textFont;
    private String variableName;
    private ScriptProperty keyValidator = new ScriptProperty();
    private ScriptProperty inputVerifier = new ScriptProperty();

    public String getInitialText() {
        return initialText;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public Font getTextFont() {
        return textFont;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getKeyValidator() {
        return keyValidator;
    }

    public void setKeyValidator(ScriptProperty keyValidator) {
        this.keyValidator = keyValidator;
    }

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }
}
