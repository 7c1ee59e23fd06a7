package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;

import java.awt.Insets;

import org.jdom2.Element;

/**
 * A form component of a screen or style with its init and visibility scripts and insets.
 */
public class FormComponentConfig extends ConfigItem<Bean> {
    private String initScript = "";
    private String visibilityScript = "";
    private boolean resetInitOnPrevious;
    private Insets insets = new Insets(0, 0, 0, 0);

    public FormComponentConfig(ConfigRoot root) {
        super(root, "formComponent");
    }

    public FormComponentConfig(ConfigRoot root, Bean formComponent) {
        super(root, formComponent, "formComponent");
    }

    @Override
    public ConfigType getType() {
        return ConfigType.FORM_COMPONENT;
    }

    public FormComponent getFormComponent() {
        return (FormComponent)getOrInstantiateBean();
    }

    public String getInitScript(boolean resolve) {
        return initScript;
    }

    public void setInitScript(String initScript) {
        fireStringPropertyChange("initScript", this.initScript, initScript);
        this.initScript = initScript;
    }

    public String getVisibilityScript(boolean resolve) {
        return visibilityScript;
    }

    public void setVisibilityScript(String visibilityScript) {
        fireStringPropertyChange("visibilityScript", this.visibilityScript, visibilityScript);
        this.visibilityScript = visibilityScript;
    }

    public boolean isResetInitOnPrevious() {
        return resetInitOnPrevious;
    }

    public void setResetInitOnPrevious(boolean resetInitOnPrevious) {
        firePropertyChange("resetInitOnPrevious", this.resetInitOnPrevious, resetInitOnPrevious);
        this.resetInitOnPrevious = resetInitOnPrevious;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        firePropertyChange("insets", this.insets, insets);
        this.insets = insets;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        initScript = ConfigElements.readText(element, "initScript", "");
        visibilityScript = ConfigElements.readText(element, "visibilityScript", "");
        resetInitOnPrevious = Boolean.parseBoolean(readString(element, "resetInitOnPrevious", "false"));
        String[] parts = readString(element, "insets", "0,0,0,0").split(",");
        insets = new Insets(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        ConfigElements.writeText(element, "initScript", initScript);
        ConfigElements.writeText(element, "visibilityScript", visibilityScript);
        writeString(element, "resetInitOnPrevious", String.valueOf(resetInitOnPrevious));
        writeString(element, "insets", insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right);
    }
}
