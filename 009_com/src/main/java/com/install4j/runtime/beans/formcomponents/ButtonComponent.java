package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The "Button" form component; its properties are the ones its bean info describes.
 */
public class ButtonComponent extends AbstractLabelComponent implements SystemLoaded {
    private String buttonText;
    private ExternalFile buttonIconFile;
    private ScriptProperty actionScript = new ScriptProperty();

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

    public JComponent createCenterComponent() {
        JButton component = new JButton(buttonText);
        component.setEnabled(isEnabled());
        return component;
    }
}
