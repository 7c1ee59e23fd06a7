package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.config.model.BackButtonMode;
import com.install4j.config.model.WizardIndex;
import com.install4j.config.model.WizardIndexChangeType;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A screen of an application: its activation and validation scripts, control flow, wizard index
 * settings, the actions it runs and its form components.
 */
public class ScreenConfig extends ActionBaseConfig<Bean> implements FormComponentContainer {
    private static final ScriptParameter[] SCRIPT_CONTEXT = {new ScriptParameter("context", Object.class)};

    private String preActivationScript = "";
    private String postActivationScript = "";
    private String validationScript = "";
    private boolean finishScreen;
    private BackButtonMode backButtonType = BackButtonMode.SHOW;
    private WizardIndexChangeType wizardIndexChangeType = WizardIndexChangeType.NONE;
    private String wizardIndexKey = "";
    private WizardIndex wizardIndex = new WizardIndex();
    private List<ConfigItem> actionConfigs = new ArrayList<ConfigItem>();
    private List<ConfigItem> formComponentConfigs = new ArrayList<ConfigItem>();

    public ScreenConfig(ConfigRoot root) {
        super(root, "screen");
    }

    public ScreenConfig(ConfigRoot root, Bean screen) {
        super(root, screen, "screen");
    }

    @Override
    public ConfigType getType() {
        return ConfigType.SCREEN;
    }

    public ScriptParameter[] getScriptContext() {
        return SCRIPT_CONTEXT;
    }

    public String getPreActivationScript(boolean resolve) {
        return preActivationScript;
    }

    public void setPreActivationScript(String preActivationScript) {
        fireStringPropertyChange("preActivation", this.preActivationScript, preActivationScript);
        this.preActivationScript = preActivationScript;
    }

    public String getPostActivationScript(boolean resolve) {
        return postActivationScript;
    }

    public void setPostActivationScript(String postActivationScript) {
        fireStringPropertyChange("postActivation", this.postActivationScript, postActivationScript);
        this.postActivationScript = postActivationScript;
    }

    public String getValidationScript(boolean resolve) {
        return validationScript;
    }

    public void setValidationScript(String validationScript) {
        fireStringPropertyChange("validation", this.validationScript, validationScript);
        this.validationScript = validationScript;
    }

    public boolean isFinishScreen() {
        return finishScreen;
    }

    public void setFinishScreen(boolean finishScreen) {
        firePropertyChange("finishScreen", this.finishScreen, finishScreen);
        this.finishScreen = finishScreen;
    }

    public BackButtonMode getBackButtonType() {
        return backButtonType;
    }

    public void setBackButtonType(BackButtonMode backButtonType) {
        firePropertyChange("backButton", this.backButtonType, backButtonType);
        this.backButtonType = backButtonType;
    }

    public WizardIndexChangeType getWizardIndexChangeType() {
        return wizardIndexChangeType;
    }

    public void setWizardIndexChangeType(WizardIndexChangeType wizardIndexChangeType) {
        firePropertyChange("wizardIndexChangeType", this.wizardIndexChangeType, wizardIndexChangeType);
        this.wizardIndexChangeType = wizardIndexChangeType;
    }

    public String getWizardIndexKey() {
        return wizardIndexKey;
    }

    public void setWizardIndexKey(String wizardIndexKey) {
        fireStringPropertyChange("wizardIndexKey", this.wizardIndexKey, wizardIndexKey);
        this.wizardIndexKey = wizardIndexKey;
    }

    public WizardIndex getWizardIndex() {
        return wizardIndex;
    }

    public List<ConfigItem> getActionConfigs() {
        return actionConfigs;
    }

    public void setActionConfigs(List<ConfigItem> actionConfigs) {
        this.actionConfigs = actionConfigs;
    }

    @Override
    public List<ConfigItem> getFormComponentConfigs() {
        return formComponentConfigs;
    }

    @Override
    public void setFormComponentConfigs(List<ConfigItem> formComponentConfigs) {
        this.formComponentConfigs = formComponentConfigs;
    }

    /**
     * The form components of the screen, searched for promoted style entries.
     */
    public List<ConfigItem> getChildConfigs() {
        return formComponentConfigs;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        preActivationScript = ConfigElements.readText(element, "preActivation", "");
        postActivationScript = ConfigElements.readText(element, "postActivation", "");
        validationScript = ConfigElements.readText(element, "validation", "");
        finishScreen = Boolean.parseBoolean(readString(element, "finishScreen", "false"));
        backButtonType = (BackButtonMode)readEnum(element, "backButton", backButtonType);
        wizardIndexChangeType = (WizardIndexChangeType)readEnum(element, "wizardIndexChangeType", wizardIndexChangeType);
        wizardIndexKey = readString(element, "wizardIndexKey", "");
        actionConfigs = ConfigElements.readItems(element, "actions", e -> ConfigItems.create(getRoot(), e));
        formComponentConfigs = ConfigElements.readItems(element, "formComponents", e -> ConfigItems.create(getRoot(), e));
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        ConfigElements.writeText(element, "preActivation", preActivationScript);
        ConfigElements.writeText(element, "postActivation", postActivationScript);
        ConfigElements.writeText(element, "validation", validationScript);
        writeString(element, "finishScreen", String.valueOf(finishScreen));
        writeEnum(element, "backButton", backButtonType);
        writeEnum(element, "wizardIndexChangeType", wizardIndexChangeType);
        writeString(element, "wizardIndexKey", wizardIndexKey);
        ConfigElements.writeItems(element, "actions", actionConfigs);
        ConfigElements.writeItems(element, "formComponents", formComponentConfigs);
    }
}
