package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Button" form component; its properties are the ones its bean info describes.
 */
public class ButtonComponent extends AbstractFormComponent implements SystemLoaded {
    private String buttonText;
    private ExternalFile buttonIconFile;
    private ScriptProperty actionScript = new ScriptProperty();
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }

    public ScriptProperty getActionScript() {
        return actionScript;
    }

    public void setActionScript(ScriptProperty actionScript) {
        this.actionScript = actionScript;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public JComponent createCenterComponent() {
        JButton component = new JButton(buttonText);
        component.setEnabled(isEnabled());
        return component;
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }
}
