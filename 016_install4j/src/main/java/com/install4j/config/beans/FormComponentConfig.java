package com.install4j.config.beans;

import com.install4j.config.ProjectConfig;
import com.install4j.config.model.Config;
import com.install4j.config.model.ScreenType;

/**
 * A form component of a form screen and its scripts.
 */
public class FormComponentConfig extends Config {
    private String displayName = "";
    private String initScript = "";
    private String visibilityScript = "";

    public FormComponentConfig(ProjectConfig project, Object bean) {
        super(project, ScreenType.FORM_COMPONENT);
        setBean(bean);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getInitScript() {
        return initScript;
    }

    public void setInitScript(String initScript) {
        this.initScript = initScript;
    }

    public String getVisibilityScript() {
        return visibilityScript;
    }

    public void setVisibilityScript(String visibilityScript) {
        this.visibilityScript = visibilityScript;
    }
}
