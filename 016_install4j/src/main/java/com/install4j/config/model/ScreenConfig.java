package com.install4j.config.model;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.context.Context;
import com.install4j.api.screens.Screen;
import com.install4j.config.ProjectConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of an installer application: its scripts, its form components and how it appears in the
 * wizard.
 */
public class ScreenConfig extends Config {
    private String preActivationScript = "";
    private String postActivationScript = "";
    private String validationScript = "";
    private boolean finishScreen;
    private BackButtonMode backButtonMode = BackButtonMode.SHOW;
    private WizardIndexChangeType wizardIndexChangeType = WizardIndexChangeType.NONE;
    private String wizardIndexKey = "";
    private final List<Config> formComponents = new ArrayList<>();
    private final WizardIndex wizardIndex = new WizardIndex();
    private static final ScriptParameter[] SCRIPT_CONTEXT = {new ScriptParameter("context", Context.class), new ScriptParameter("screen", Screen.class)};

    public ScreenConfig(ProjectConfig project) {
        super(project, ScreenType.SCREEN);
    }

    /**
     * The configuration of a screen bean, named by the bean's class.
     */
    public ScreenConfig(ProjectConfig project, Screen screen) {
        this(project);
        setBean(screen);
        setBeanClassName(screen.getClass().getName());
    }

    public String getPreActivationScript(boolean resolve) {
        return resolve(preActivationScript, resolve);
    }

    public void setPreActivationScript(String preActivationScript) {
        this.preActivationScript = preActivationScript;
    }

    public String getPostActivationScript(boolean resolve) {
        return resolve(postActivationScript, resolve);
    }

    public void setPostActivationScript(String postActivationScript) {
        this.postActivationScript = postActivationScript;
    }

    public String getValidationScript(boolean resolve) {
        return resolve(validationScript, resolve);
    }

    public void setValidationScript(String validationScript) {
        this.validationScript = validationScript;
    }

    public boolean isFinishScreen() {
        return finishScreen;
    }

    public void setFinishScreen(boolean finishScreen) {
        this.finishScreen = finishScreen;
    }

    public BackButtonMode getBackButtonMode() {
        return backButtonMode;
    }

    public void setBackButtonMode(BackButtonMode backButtonMode) {
        this.backButtonMode = backButtonMode;
    }

    public WizardIndexChangeType getWizardIndexChangeType() {
        return wizardIndexChangeType;
    }

    public void setWizardIndexChangeType(WizardIndexChangeType wizardIndexChangeType) {
        this.wizardIndexChangeType = wizardIndexChangeType;
    }

    public String getWizardIndexKey() {
        return wizardIndexKey;
    }

    public void setWizardIndexKey(String wizardIndexKey) {
        this.wizardIndexKey = wizardIndexKey;
    }

    /**
     * The form components of a form screen, in order; groups hold further components.
     */
    public List<Config> getFormComponents() {
        return formComponents;
    }

    /**
     * The wizard index that the screen starts when its change type is NEW.
     */
    public WizardIndex getWizardIndex() {
        return wizardIndex;
    }

    /**
     * The parameters that the scripts of the screen get: the context and the screen.
     */
    public ScriptParameter[] getScriptContext() {
        return SCRIPT_CONTEXT;
    }
}
