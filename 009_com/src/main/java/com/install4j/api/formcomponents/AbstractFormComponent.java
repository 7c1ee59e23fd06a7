package com.install4j.api.formcomponents;

import com.install4j.api.context.Context;

import javax.swing.JComponent;

/**
 * Base of the form components: holds the form environment and the context and the enabled and visible
 * state of the component.
 */
public abstract class AbstractFormComponent implements FormComponent {
    private FormEnvironment formEnvironment;
    private Context context;
    private boolean enabled = true;
    private boolean visible = true;

    public abstract JComponent createCenterComponent();

    public JComponent createLeftComponent() {
        return null;
    }

    public boolean isFillCenterHorizontal() {
        return false;
    }

    public boolean isFillCenterVertical() {
        return false;
    }

    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void initialize() {
    }

    public void formWillActivate() {
    }

    public void formActivated() {
    }

    public boolean checkCompleted() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
